package com.talviren.pashanqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.talviren.pashanqu.view.LabelChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void labelChooserScreenOpensWithItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LabelChooseView chooser = activity.findViewById(R.id.test_label);
        assertNotNull(chooser);
        chooser.addLabel("#a");
        chooser.addLabel("#b");
        activity.findViewById(R.id.on_test).performClick();
        assertEquals("#a#b", ((TextView) activity.findViewById(R.id.on_test)).getText().toString());
    }
}
