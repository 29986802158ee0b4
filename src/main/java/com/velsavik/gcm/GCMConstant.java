package com.velsavik.gcm;

public class GCMConstant {

	public static final String KEY_ID = "notificationID";
	public static final String KEY_TYPE = "type_random_string_VZLKJUFZ";

    // GCM defauls
    public static final String KEY_PUSH_NO = "pushNo";
    public static final String KEY_MSG = "message_random_string_QAFXZCVADSF";

    public static final String KEY_ALERT = "alert";

    public static final String KEY_CATEGORY = "category";
    public static final String KEY_DATA_NO = "dataNo";
    public static final String KEY_CHURCH_NO = "churchNo";

	// 구글 API 콘솔에서 발급받은 프로젝트 번호
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Push 수신 단말 디바이스 토큰
	public static final int TYPE_REGISTRATION_ID = 1;
	
	// Push 메시지
	public static final int TYPE_MESSAGE = 2;
	
	// 에러 메시지
	public static final int TYPE_ERROR = 3;
	
	// Push 메시지 수신 거부
	public static final int TYPE_UNREGISTERED = 4;
	
}
