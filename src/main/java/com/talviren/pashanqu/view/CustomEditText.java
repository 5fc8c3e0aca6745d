/*
 * An EditText that filters every edit: it rejects an insert that is only a single space or newline
 * and, when a limit is set, caps the weighted length of the text. Chars below 128 weigh 1 and all
 * others weigh 2. Each constructor reads the maxLen attribute first and then installs the filter,
 * which reads maxLen and confine each time it runs. When the cap is reached, the filter shows a
 * toast giving the limit in both units and cuts short what it returns.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import com.talviren.pashanqu.R;

import java.util.Locale;

/**
 * <ul>
 * <li>类描述： 自定义EditText 添加了对输入字符数的限制，汉字(双字节字符)算两位，英文字符算一位。</li>
 * </ul>
 */
public class CustomEditText extends AppCompatEditText {


    /**
     * 最大字节数（一个汉字两个字节）
     */
    private int maxLen = 10;
    /**
     * When false, the filter only rejects a single space or newline and passes every other insert
     * through unchanged.
     */
    private boolean confine = false;

    public CustomEditText(Context context) {
        super(context);

        readAttributes(null);
        applyFilter();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
        applyFilter();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        applyFilter();
    }

    /**
     * Reads maxLen from the CustomEditText styleable with a default of -1. A value of 0 or more
     * turns on confine, and the value is stored either way. So a widget without the attribute ends
     * with maxLen -1 and no cap, which replaces the field's initial 10.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText);

        int maxLen = a.getInt(R.styleable.CustomEditText_maxLen, -1);
        if (0 <= maxLen) {
            setConfine(true);
        }
        setMaxLen(maxLen);

        a.recycle();
    }

    private void applyFilter() {
        // setFilters replaces the whole filter array, so any length filter set earlier, such as
        // one from XML, no longer applies.
        setFilters(new InputFilter[]{inputFilter});
    }

    private InputFilter inputFilter = new InputFilter(){

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only an insert that is exactly one space or one newline is rejected, by returning an
            // empty replacement. Longer inserts that contain spaces still pass.
            if (source.toString().contentEquals(" ") || source.toString().contentEquals("\n"))
                return "";
            if (isConfine()){
                int cn = 0;
                int i = 0;
                // Chars below 128 count 1 and all others count 2, e.g. "ab中" counts 4. Counting
                // stops as soon as the total passes maxLen. The range being replaced (dstart to dend)
                // is not counted.
                while (cn <= getMaxLen() && i < dest.length()) {
                    if (i >= dstart && i < dend)
                        i++;
                    else if (dest.charAt(i++) < 128)
                        cn++;
                    else
                        cn += 2;
                }
                // Example with maxLen 4 and dest "中中中": the count goes 2, 4, 6 and stops at i 3.
                // The filter then returns the first two chars of dest, "中中".
                if (cn > getMaxLen()){
                    String info = String.format(Locale.CHINA, "最多能输入%d个中文或%d个英文字符", getMaxLen() / 2, getMaxLen());
                    Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                    return dest.subSequence(0, i - 1);
                }else{
                    // 继续累加已有内容的计数
                    i = 0;
                    // Example with maxLen 4, dest "ab" and insert "中c": cn starts at 2, becomes 4
                    // after "中" and 5 after "c" with i 2. That is over the limit, so i drops to 1
                    // and only "中" is kept.
                    while (cn <= getMaxLen() && i < source.length()) {
                        if (source.charAt(i++) < 128)
                            cn++;
                        else
                            cn += 2;
                    }
                    if (cn > getMaxLen()) {
                        String info = String.format(Locale.CHINA, "最多能输入%d个中文或%d个英文字符", getMaxLen() / 2, getMaxLen());
                        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                        // Steps back over the char that pushed the count past maxLen, so only the
                        // prefix of source that fits is returned.
                        i--;
                    }
                    return source.subSequence(0, i);
                }
            }else {
                return source;
            }
        }
    };

    public boolean isConfine() {
        return confine;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setConfine(boolean confine) {
        this.confine = confine;
    }

    /**
     * The filter reads maxLen and confine on every edit, so changes made through these setters
     * apply from the next edit on.
     */
    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }
}
