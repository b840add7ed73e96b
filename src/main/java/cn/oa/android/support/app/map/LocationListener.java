package cn.oa.android.support.app.map;

/**
 * Receives the fixes of the shared location client.
 */
public interface LocationListener {

	void onReceiveLocation(LocationInfo location);
}
