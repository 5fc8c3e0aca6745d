/*
 * A view that draws a list of text labels from left to right, wrapping to a new line when a label
 * would pass the content width, and reports taps and long presses on labels to a listener.
 * onSizeChanged records the content width. onDraw lays out every label into a RectF list and
 * paints it, and onTouchEvent hit-tests those rects to find the touched label. In choose mode,
 * setLabelList appends an extra add entry drawn in labelAddColor, and addLabel inserts before the
 * last entry. Each draw also resets the layout height to fit the lines used.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.pashanqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择栏
 */
public class LabelChooseView extends View {

    /**
     * Positions passed to both callbacks index getLabelList(), including the trailing add entry in
     * choose mode.
     */
    public interface OnLabelChooseListener{

        /**
         * 点击label时回调
         * @param parent {@link LabelChooseView} 自身
         * @param position 点击位置position
         */
        void onLabelClicked(LabelChooseView parent, int position);


        /**
         * 长按label时回调
         * @param parent {@link LabelChooseView} 自身
         * @param position 点击位置position
         */
        void onLabelLongPressed(LabelChooseView parent, int position);
    }
    private String tag = LabelChooseView.class.getSimpleName();

    private Paint paint;

    /**
     * Width available for labels, equal to the view width minus horizontal padding. It is set in
     * onSizeChanged and is 0 before the first size change.
     */
    private float contentWidth;

    /**
     * Touches are handled here only while a listener is set; otherwise onTouchEvent passes them to
     * the superclass.
     */
    private OnLabelChooseListener listener;

    // 判断是否触发长点击事件
    private boolean longPressFired = false;
    // 长点击Handler控制
    Handler longPressHandler = new Handler(){
        // Runs one second after ACTION_DOWN unless ACTION_UP has removed the message first. It
        // fires the long-press callback only if a label is still selected, and the flag stops the
        // next ACTION_UP from also reporting a click.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getSelectPosition() != -1){
                listener.onLabelLongPressed(LabelChooseView.this, getSelectPosition());
                longPressFired = true;
            }
        }
    };

    /**
     * -1 means no label is under the finger; any other value indexes labelRectF and labelList.
     */
    private int selectPosition = -1;

    /**
     * 标签文本恒定不变的部分（标签的颜色，大小等）
     */
    private float labelTextSize;
    private int labelTextColor;
    /**
     * Gaps in pixels between labels on a line and between lines; labelTextSize also serves as the
     * line height.
     */
    private float labelHorizontalSpace;
    private float labelVerticalSpace;

    /**
     * labelRectF holds the bounds computed by the last draw, one per label in list order, so
     * hit-testing follows the layout as last drawn.
     */
    private List<RectF> labelRectF;
    private List<String> labelList;

    private int labelMax;
    /**
     * labelChoose turns on the trailing add entry and its separate color.
     */
    private boolean labelChoose;
    private int labelAddColor;

    /**
     * Reused by measureText so each measurement does not allocate a new Rect.
     */
    private Rect textBounds;

    public LabelChooseView(Context context) {
        this(context, null);
    }

    public LabelChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        initPaint();
    }

    /**
     * 测量当前view尺寸
     * @param dim 实际需求的尺寸值
     * @param measureSpec 父view的测量方案
     * @return 实际该view的尺寸值
     */
    private int measureSize(int dim, int measureSpec){
        // EXACTLY returns the parent size, AT_MOST returns the smaller of dim and that size, and
        // UNSPECIFIED returns dim unchanged. Example: dim 40 with AT_MOST 30 gives 30.
        int retSize = dim;
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY){
            retSize = MeasureSpec.getSize(measureSpec);
        }else if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST){
            retSize = Math.min(dim, MeasureSpec.getSize(measureSpec));
        }
        return retSize;
    }

    /**
     * 判断触碰到的标签id
     * @param event 触碰
     * @return 被触碰到的标签id
     */
    private int findTouchedLabel(MotionEvent event){
        int retPos = -1;
        // Returns the first rect that contains the touch point, or -1 if none does, so a touch in
        // a gap between labels selects nothing.
        for (int i = 0; i < getLabelRectF().size(); i++) {
            if (getLabelRectF().get(i).contains(event.getX(), event.getY())){
                retPos = i;
                break;
            }
        }
        return retPos;
    }

    /**
     * 测量字符大小
     * @param str 需要测量的字符串
     * @param paint 用于测量的画笔
     * @return 字符串显示所需的最小width
     */
    private int measureText(String str, Paint paint){
        if (textBounds == null) textBounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), textBounds);
        // The width is the left offset plus the bounds width, that is, the right edge of the inked
        // text measured from the drawing origin.
        return textBounds.left + textBounds.width();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size comes from readAttributes, so readAttributes has to run before this
        // method, as the constructor does.
        paint.setTextSize(labelTextSize);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelChooseView);

        // Every attribute has a default: labelMax 1000, text color main_blue, choose mode off,
        // size text_size_x, both spacings margin_5, and add color not_choose.
        labelMax = a.getInteger(R.styleable.LabelChooseView_labelMax, 1000);
        labelTextColor = a.getColor(R.styleable.LabelChooseView_labelTextColor, getResources().getColor(R.color.main_blue));
        labelChoose = a.getBoolean(R.styleable.LabelChooseView_labelChoose, false);
        labelTextSize = a.getDimensionPixelOffset(R.styleable.LabelChooseView_labelTextSize,
                getResources().getDimensionPixelOffset(R.dimen.text_size_x));
        labelHorizontalSpace = a.getDimensionPixelOffset(R.styleable.LabelChooseView_labelHorizontalSpace,
                getResources().getDimensionPixelOffset(R.dimen.margin_5));
        labelVerticalSpace = a.getDimensionPixelOffset(R.styleable.LabelChooseView_labelVerticalSpace,
                getResources().getDimensionPixelOffset(R.dimen.margin_5));
        labelAddColor =a.getColor(R.styleable.LabelChooseView_labelAddColor, getResources().getColor(R.color.not_choose));
    }

    /**
     * 绘制文本
     *
     * @param canvas 提供绘制接口
     */
    private void drawLabels(Canvas canvas){
        // The rects are rebuilt from scratch on every draw, so they match the current list and
        // width.
        if (!getLabelRectF().isEmpty()) getLabelRectF().clear();
        // y is the bottom of the current line, measured from the top padding; the first line ends
        // at labelTextSize.
        float y = labelTextSize;
        float x = 0;

        // 文本内容具体逻辑
        for (int i = 0; i < getLabelList().size(); i++) {
            // The first label on a line gets no leading gap, while later ones add
            // labelHorizontalSpace before their width. x ends as the right edge of the label just
            // placed.
            if (x == 0){
                x += measureText(getLabelList().get(i), paint);
            }else{
                x += labelHorizontalSpace + measureText(getLabelList().get(i), paint);
            }
            // 超出行宽则折行
            if (x > contentWidth){
                // A label that would pass contentWidth starts the next line, with x set to its own
                // width and y moved down by one text size plus the vertical gap. Example:
                // contentWidth 100, gap 10 and widths 60 then 50 give x 120 for the second label,
                // so it wraps with x 50 and y 2 * size + gap.
                x = measureText(labelList.get(i), paint);
                y += labelTextSize + getLabelVerticalSpace();
            }
            // 存储rect
            getLabelRectF().add(new RectF(
                    getPaddingLeft() + x - measureText(getLabelList().get(i), paint),
                    getPaddingTop() + y - labelTextSize,
                    getPaddingLeft() + x,
                    getPaddingTop() + y
            ));

            // In choose mode the last entry is the add entry and is painted in labelAddColor; all
            // other entries use labelTextColor.
            if (labelChoose && i == getLabelList().size() - 1)
                paint.setColor(labelAddColor);
            else
                paint.setColor(labelTextColor);

            // The text starts at the rect's left edge. Its baseline is placed so that the glyphs'
            // vertical center, the ascent plus descent over two, sits on the rect's center.
            canvas.drawText(getLabelList().get(i),
                    getLabelRectF().get(i).left,
                    getLabelRectF().get(i).centerY() - (paint.ascent() + paint.descent()) / 2,
                    paint);
        }

        Log.e(tag, "drawText: " + y);

        // 调整view高度
        ViewGroup.LayoutParams params = getLayoutParams();
        // The new height is the bottom of the last line plus vertical padding, applied through
        // layout params from within onDraw. This needs getLayoutParams to be non-null, so the view
        // must be attached to a parent.
        params.height = (int) y + getPaddingTop() + getPaddingBottom();
        setLayoutParams(params);
    }

    /**
     * 移除对应位置tag
     * @param position 位置
     */
    public void removeLabel(int position){
        // Only the list changes here; the rects are rebuilt at the next draw. An out-of-range
        // position throws from the list.
        getLabelList().remove(position);
        invalidate();
    }

    /**
     * 增加一个label
     * @param label label内容
     */
    public void addLabel(String label){
        // Inserts before the last entry, which keeps the add entry last in choose mode; without
        // choose mode the new label goes before the last real label. With an empty list the index
        // is -1 and the list throws.
        getLabelList().add(getLabelList().size() - 1, label);
        invalidate();
    }

    /**
     * 将第position个label替换为label
     * @param label 替换的label
     * @param position 需要替换的标签位置
     */
    public void replaceLabel(String label, int position){
        getLabelList().set(position, label);
        invalidate();
    }


    public int getLabelAddColor() {
        return labelAddColor;
    }

    public float getLabelHorizontalSpace() {
        return labelHorizontalSpace;
    }

    public List<String> getLabelList() {
        // The list is created on first use, so callers and the draw code get a list rather than
        // null.
        if (labelList == null){
            labelList = new ArrayList<>();
        }
        return labelList;
    }

    public int getLabelMax() {
        return labelMax;
    }

    public List<RectF> getLabelRectF() {
        if (labelRectF == null)
            labelRectF = new ArrayList<>();
        return labelRectF;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public float getLabelVerticalSpace() {
        return labelVerticalSpace;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec, widthMeasureSpec);
        // The height starts at one line of text plus padding. drawLabels later raises it through
        // layout params when more lines are used.
        int height = measureSize(
                (int) labelTextSize + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec
        );
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录内容宽度
        contentWidth = w - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when there are labels and a listener is set. labelList is read
        // directly here, relying on it having been created through getLabelList, which every draw
        // does.
        if (!labelList.isEmpty() && listener != null){
            switch (event.getAction()){
                // 手指按下
                case MotionEvent.ACTION_DOWN:
                    // 记录触碰位置
                    longPressFired = false;
                    setSelectPosition(findTouchedLabel(event));
                    // The long-press message is queued even when the touch missed every label;
                    // handleMessage then does nothing because the position is -1.
                    longPressHandler.sendEmptyMessageDelayed(0, 1000);
                    break;

                case MotionEvent.ACTION_UP:
                    // A click is reported only when the finger lifts while a label is still
                    // selected and no long press has fired. The pending long-press message is
                    // dropped in every case.
                    if (getSelectPosition() != -1){
                        if (!longPressFired){
                            if (listener != null){
                                listener.onLabelClicked(this, getSelectPosition());
                            }
                        }
                        setSelectPosition(-1);
                    }
                    longPressHandler.removeMessages(0);
                    longPressFired = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (getSelectPosition() != -1){
                        // Sliding off the touched label clears the selection, so neither the click
                        // on lift nor the pending long press fires for it.
                        if (getSelectPosition() != findTouchedLabel(event)){
                            setSelectPosition(-1);
                        }
                    }
                    break;

                default:
                    // Any other action, such as cancel, clears the selection. The long-press
                    // message stays queued but then finds no selected position.
                    setSelectPosition(-1);

            }
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }


    public void setLabelAddColor(int labelAddColor) {
        this.labelAddColor = labelAddColor;
    }


    public void setLabelChoose(boolean labelChoose) {
        this.labelChoose = labelChoose;
    }

    public void setLabelHorizontalSpace(float labelHorizontalSpace) {
        this.labelHorizontalSpace = labelHorizontalSpace;
    }

    public void setLabelList(List<String> labels){
        if (!getLabelList().isEmpty()) getLabelList().clear();
        // The given labels are copied into the held list, so later changes to the caller's list do
        // not show.
        getLabelList().addAll(labels);
        // The add entry is appended only if labelChoose is already true when this is called.
        if (labelChoose)
            getLabelList().add("#添加标签");
        invalidate();
    }

    public void setLabelMax(int labelMax) {
        this.labelMax = labelMax;
    }


    public void setLabelRectF(List<RectF> labelRectF) {
        this.labelRectF = labelRectF;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLabelVerticalSpace(float labelVerticalSpace) {
        this.labelVerticalSpace = labelVerticalSpace;
    }

    public void setOnLabelChooseListener(OnLabelChooseListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int selectPosition) {
        if (selectPosition != this.selectPosition)
            this.selectPosition = selectPosition;
    }

    public void setTextBounds(Rect textBounds) {
        this.textBounds = textBounds;
    }
}
