package com.velsavik.decor.gp.wechat;

public final class R {
    public static final class anim {
        public static final int alpha_down=0x7f040000;
        public static final int alpha_up=0x7f040001;
        public static final int appear=0x7f040002;
        public static final int left_appear=0x7f040003;
        public static final int left_disappear=0x7f040004;
        public static final int right_appear=0x7f040005;
        public static final int right_disappear=0x7f040006;
    }
    public static final class attr {
        public static final int isFavoriteMode=0x7f010003;
        public static final int leftResource=0x7f010001;
        public static final int rightResource=0x7f010002;
        public static final int titleResource=0x7f010000;
    }
    public static final class color {
        public static final int Gray=0x7f050002;
        public static final int SelectedListView=0x7f050001;
        public static final int SelectedTextCurtain=0x7f050000;
        public static final int White=0x7f050003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_status=0x7f020001;
        public static final int icon_best=0x7f020002;
        public static final int icon_new=0x7f020003;
        public static final int intro=0x7f020004;
        public static final int line_dash_gray=0x7f020005;
        public static final int line_dash_orange=0x7f020006;
        public static final int menu_item_selector=0x7f020007;
        public static final int shape_box_border_gray=0x7f020008;
        public static final int shape_box_border_gray_light=0x7f020009;
        public static final int shape_box_border_light=0x7f02000a;
        public static final int shape_box_border_orange=0x7f02000b;
        public static final int title_bg=0x7f02000c;
        public static final int title_btn_all=0x7f02000d;
        public static final int title_btn_back=0x7f02000e;
        public static final int title_btn_close=0x7f02000f;
        public static final int title_btn_info=0x7f020010;
        public static final int title_btn_list=0x7f020011;
        public static final int title_btn_menu=0x7f020012;
        public static final int title_btn_ok=0x7f020013;
        public static final int title_btn_save=0x7f020014;
        public static final int update_soon=0x7f020015;
    }
    public static final class id {
        public static final int AreaTitle=0x7f090003;
        public static final int AreaTitleBtnLeft=0x7f09000b;
        public static final int AreaTitleBtnRight=0x7f09000d;
        public static final int AreaTitleTitle=0x7f09000c;
        public static final int BannerBadge=0x7f090001;
        public static final int BannerImage=0x7f090000;
        public static final int IntroTouch=0x7f090002;
        public static final int MainAreaTitle=0x7f09000a;
        public static final int MainList=0x7f090004;
        public static final int ResendChk=0x7f090005;
        public static final int ThumbImage=0x7f090007;
        public static final int ThumbItemContents=0x7f090006;
        public static final int ThumbListBanner=0x7f090008;
        public static final int ThumbListGrid=0x7f090009;
        public static final int menu_settings=0x7f09000e;
    }
    public static final class layout {
        public static final int banner_item=0x7f030000;
        public static final int intro=0x7f030001;
        public static final int item_loading=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_list=0x7f030004;
        public static final int resend_item=0x7f030005;
        public static final int testpage=0x7f030006;
        public static final int thumb_item=0x7f030007;
        public static final int thumb_list=0x7f030008;
        public static final int title=0x7f030009;
    }
    public static final class menu {
        public static final int intro=0x7f080000;
    }
    public static final class string {
        public static final int BtnAgree=0x7f06000b;
        public static final int BtnCancel=0x7f06000a;
        public static final int BtnComplete=0x7f060017;
        public static final int BtnDelete=0x7f060014;
        public static final int BtnEdit=0x7f060010;
        public static final int BtnEditText=0x7f06000f;
        public static final int BtnModify=0x7f060013;
        public static final int BtnNext=0x7f060016;
        public static final int BtnNo=0x7f060008;
        public static final int BtnOK=0x7f060009;
        public static final int BtnPostComment=0x7f060011;
        public static final int BtnRegister=0x7f060012;
        public static final int BtnResendMissing=0x7f06000e;
        public static final int BtnSave=0x7f06000d;
        public static final int BtnSend=0x7f060015;
        public static final int BtnTitle=0x7f06000c;
        public static final int BtnYes=0x7f060007;
        public static final int ExitConfirm=0x7f060018;
        public static final int ListEmptyError=0x7f06001a;
        public static final int ListEmptyErrorRetry=0x7f06001b;
        public static final int LoadingNow=0x7f060019;
        public static final int NetProgress=0x7f060006;
        public static final int NetRetryMessage=0x7f060004;
        public static final int NetRetryMessageNoMoreRetry=0x7f060005;
        public static final int NetRetryTitle=0x7f060003;
        public static final int UnzipFailure=0x7f06001c;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /**
           Attributes that can be used with a AreaTitle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AreaTitle_leftResource com.velsavik.decor.gp.wechat:leftResource}</code></td><td></td></tr>
           <tr><td><code>{@link #AreaTitle_rightResource com.velsavik.decor.gp.wechat:rightResource}</code></td><td></td></tr>
           <tr><td><code>{@link #AreaTitle_titleResource com.velsavik.decor.gp.wechat:titleResource}</code></td><td></td></tr>
           </table>
           @see #AreaTitle_leftResource
           @see #AreaTitle_rightResource
           @see #AreaTitle_titleResource
         */
        public static final int[] AreaTitle = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.velsavik.decor.gp.wechat.R.attr#leftResource}
          attribute's value can be found in the {@link #AreaTitle} array.
          @attr name com.velsavik.decor.gp.wechat:leftResource
        */
        public static final int AreaTitle_leftResource = 1;
        /**
          <p>This symbol is the offset where the {@link com.velsavik.decor.gp.wechat.R.attr#rightResource}
          attribute's value can be found in the {@link #AreaTitle} array.
          @attr name com.velsavik.decor.gp.wechat:rightResource
        */
        public static final int AreaTitle_rightResource = 2;
        /**
          <p>This symbol is the offset where the {@link com.velsavik.decor.gp.wechat.R.attr#titleResource}
          attribute's value can be found in the {@link #AreaTitle} array.
          @attr name com.velsavik.decor.gp.wechat:titleResource
        */
        public static final int AreaTitle_titleResource = 0;
        /**
           Attributes that can be used with a AreaThumb.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AreaThumb_isFavoriteMode com.velsavik.decor.gp.wechat:isFavoriteMode}</code></td><td></td></tr>
           </table>
           @see #AreaThumb_isFavoriteMode
         */
        public static final int[] AreaThumb = {
            0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.velsavik.decor.gp.wechat.R.attr#isFavoriteMode}
          attribute's value can be found in the {@link #AreaThumb} array.
          @attr name com.velsavik.decor.gp.wechat:isFavoriteMode
        */
        public static final int AreaThumb_isFavoriteMode = 0;
    };
}
