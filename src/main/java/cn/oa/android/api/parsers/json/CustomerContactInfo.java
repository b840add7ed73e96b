package cn.oa.android.api.parsers.json;

/**
 * The contact person that CustomerContactParser maps from the answer; the screens take it as the
 * component's CustomerContactInfo.
 */
public class CustomerContactInfo extends cn.oa.android.app.component.types.CustomerContactInfo {
}
