package cn.oa.android.support.app.formwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.component.createform.ui.widgets.InputFactory;
import cn.oa.android.app.component.createform.ui.widgets.TextAreaFactory;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;

/**
 * A create form built from the server's JSON by the form's own widget factories, and its check
 * before a submit: required fields and the length of typed text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextBase.class)
public class JsonFormTest {

    private static final String FORM = "{\"step1\":{\"title\":\"请假\",\"fields\":["
            + "{\"key\":\"title\",\"type\":\"input\",\"label\":\"标题\",\"max_count\":5,\"value\":\"%s\","
            + "\"v_required\":{\"value\":\"true\",\"err\":\"请填写标题\"}},"
            + "{\"key\":\"reason\",\"type\":\"textarea\",\"label\":\"事由\"},"
            + "{\"key\":\"remark\",\"type\":\"input\",\"label\":\"备注\",\"is_quick\":false,"
            + "\"v_required\":{\"value\":\"true\"}}]}}";

    /** The screen that holds the form, as a form screen of the app does. */
    public static class Host extends FragmentActivity implements JsonApi {
        static String json;
        JsonFormInfo form;
        Form page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            form = JsonFormInfo.fromJson(json);
            Bundle args = new Bundle();
            args.putString("stepName", "step1");
            page = new Form();
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        }

        @Override
        public JsonFormInfo getJsonFormInfo() {
            return form;
        }
    }

    /** The page with the create form's factories for the field types used here. */
    public static class Form extends JsonFormFragment {
        @Override
        protected JsonFormFragmentPresenter createPresenter() {
            JsonFormFragmentPresenter presenter = new JsonFormFragmentPresenter();
            presenter.getJsonFormInteractor().registerWidget("input", new InputFactory());
            presenter.getJsonFormInteractor().registerWidget("textarea", new TextAreaFactory());
            return presenter;
        }
    }

    private final List<InvalidEvent> invalid = new ArrayList<InvalidEvent>();

    public void onEvent(InvalidEvent event) {
        invalid.add(event);
    }

    @After
    public void unregister() {
        if (AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().unregister(this);
        }
    }

    private Host open(String title) {
        Host.json = String.format(FORM, title);
        AppContextBase.getInstance().getEventBus().register(this);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void buildsTheStepThroughItsFactoriesAndKeepsTypedValues() {
        Host host = open("");
        View title = host.page.findViewByKey("title");
        assertTrue(title instanceof MaterialEditText);
        assertEquals("标题", ((TextView) host.page.findViewByParentKey("title").findViewById(R.id.tvLabel)).getText().toString());
        assertTrue(host.page.findViewByKey("reason") instanceof MaterialEditText);
        // a field that is not quick is built but hidden until the form is expanded
        assertEquals(View.GONE, host.page.findViewByParentKey("remark").getVisibility());

        ((MaterialEditText) title).setText("年假");
        assertEquals("年假", host.form.getSteps().get("step1").getField("title").getValue());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSubmitWithItsMessage() {
        Host host = open("");
        ValidationStatus status = host.page.validate();
        assertFalse(status.isValid());
        assertEquals("请填写标题", status.getErrorMessage());
        assertEquals(1, invalid.size());
        assertSame(host.page.findViewByKey("title"), invalid.get(0).getView());

        // the hidden required "remark" is not asked for; filling the title lets the form pass
        ((MaterialEditText) host.page.findViewByKey("title")).setText("年假");
        assertTrue(host.page.validate().isValid());
        assertEquals(1, invalid.size());
    }

    @Test
    public void aValueLongerThanTheFieldAllowsFailsTheLengthCheck() {
        Host host = open("超过五个字的标题");
        ValidationStatus status = host.page.validate();
        assertFalse(status.isValid());
        assertEquals("标题最多可填5个字", status.getErrorMessage());
        assertNotNull(((MaterialEditText) host.page.findViewByKey("title")).getError());

        ((MaterialEditText) host.page.findViewByKey("title")).setText("年假");
        assertTrue(host.page.validate().isValid());
        assertNull(((MaterialEditText) host.page.findViewByKey("title")).getError());
    }
}
