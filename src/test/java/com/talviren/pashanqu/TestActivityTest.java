/*
 * Opens TestActivity and adds the labels "#a" and "#b" to its chooser. Tapping on_test must set
 * that view's text to the labels joined without a separator.
 */
package com.talviren.pashanqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.talviren.pashanqu.view.LabelChooseView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestActivityTest extends AppTestBase {

    @Test
    public void labelChooserScreenOpensWithItsLayout() throws InterruptedException {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LabelChooseView chooser = activity.findViewById(R.id.test_label);
        assertNotNull(chooser);
        chooser.addLabel("#a");
        chooser.addLabel("#b");
        // tap() waits past xUtils' 300 ms click filter, so this click is not dropped.
        tap(activity.findViewById(R.id.on_test));
        assertEquals("#a#b", ((TextView) activity.findViewById(R.id.on_test)).getText().toString());
    }
}
