/*
 * Test screen for LabelChooseView. It gives the view an empty label list, appends or replaces a
 * label on click and removes one on long press. Its test button shows the labels joined together.
 */
package com.talviren.pashanqu;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.view.LabelChooseView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_test)
public class TestActivity extends BaseActivity {

    private String tag = TestActivity.class.getSimpleName();

    @ViewInject(R.id.test_label)
    LabelChooseView labelChooser;
    @ViewInject(R.id.on_test)
    TextView resultView;

    private void initLabels(){
        ArrayList<String> list = new ArrayList<>();
        labelChooser.setLabelList(list);
        labelChooser.setOnLabelChooseListener(new LabelChooseView.OnLabelChooseListener() {
            @Override
            public void onLabelClicked(LabelChooseView view, int position) {
                // Clicking the last label appends a new one, and clicking any other replaces it.
                // With three labels, position 2 appends "#aaa2" and position 0 becomes "#bbb0".
                if (view.getLabelList().size() - 1 == position){
                    view.addLabel("#aaa" + position);
                } else {
                    view.replaceLabel("#bbb" + position, position);
                }
                Log.e(tag, "onLabelClick: " + position);
            }

            @Override
            public void onLabelLongPressed(LabelChooseView view, int position) {
                view.removeLabel(position);
                Log.e(tag, "onLabelLongClick: " + position);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        initLabels();
    }

    @Event(R.id.on_test)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.on_test:
                String s = "";
                // Joins every label except the last with no separator: ["a", "b", "c"] gives "ab",
                // and a list of one label or none gives an empty string.
                for (int i = 0; i < labelChooser.getLabelList().size() - 1; i++){
                    s += labelChooser.getLabelList().get(i);
                }
                resultView.setText(s);
                break;
        }
    }
}
