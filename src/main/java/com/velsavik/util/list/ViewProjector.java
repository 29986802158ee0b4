/*
 * Single-method callback handed one JSONObject; implementers decide what to do with it.
 */
package com.velsavik.util.list;

import org.json.JSONObject;

public interface ViewProjector {
	void projectile(JSONObject jsonObj);
}
