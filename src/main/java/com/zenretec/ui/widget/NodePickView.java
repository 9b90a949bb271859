/*
 * Draws a horizontal row of evenly spaced circular nodes joined by a line, each with a text label
 * below, and lets a tap select one. Label data flows through applyNodeData or setSelectedIndex
 * into measureLabels, which fills labelBounds. It then reaches recalculateSize, which derives the
 * content size and shrinks the text until the summed label widths fit the measured width. onDraw
 * recomputes node centres, connector edges and touch rectangles on every pass, so hit testing in
 * dispatchTouchEvent works only after a draw. The selected index, current text size and the
 * scratch rectangle are state shared by measuring, drawing and touch handling.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.app.core.AppContextHolder;
import com.app.core.DisplayUtils;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了一组节点的交互控件，支持节点数据、标签的设定，选中节点的设定，以及节点点击回调。  <br />
 * 可通过XML指定节点的可绘制参数（节点半径、连线颜色、文字大小等）
 */
public class NodePickView extends View {

    /* 节点可绘制属性*/
    private int nodeFillColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_eeeeee); //节点填充颜色
    private int ringColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_324456);//选中状态的节点描边颜色
    private int selectedTextColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_999999); //选中节点时文字的颜色
    private int textColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_999999); //节点标签文本颜色
    private int lineColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_999999); //节点之间的连线颜色

    private int nodeCount = 0;//节点数量
    private float nodeRadius = DisplayUtils.dpToPx(6f); // 节点圆形的半径
    private float ringRadius = DisplayUtils.dpToPx(9f);// 选中的节点最外圈的圆环的半径
    /**
     * Derived in initFromAttributes and clamped to zero; it pushes node centres down and sets
     * where connector lines stop beside a selected node.
     */
    private float ringGap = 0; // 节点圆和外环半径的差值
    private float ringStrokeWidth = DisplayUtils.dpToPx(0.5f);// 选中节点外环的描边的宽度
    private float lineStrokeWidth = DisplayUtils.dpToPx(5f); // 节点连线宽度
    private float textSize = DisplayUtils.dpToPx(11f); // 节点标签文本字体大小

    private float labelPadding = DisplayUtils.dpToPx(5f); // 节点最底部文本与节点距离的padding
    /**
     * Two node radii plus label padding plus one text height plus one font line height, computed
     * in recalculateSize.
     */
    private float contentHeight = 0; // 组件高度(需要包裹内容程度)
    /**
     * Sum of the measured label widths only, without horizontal padding or node sizes;
     * recalculateSize compares it with the measured width to decide whether to shrink the text.
     */
    private float contentWidth = 0;// 组件宽度(需要包裹内容程度)
    private List<String> labels = new ArrayList<>(); // 节点标签数据
    /**
     * -1 or any index outside the labels highlights no node, because drawing only compares it for
     * equality with each node index.
     */
    private int selectedIndex = -1; // 选中的索引
    private List<Rect> labelBounds = new ArrayList<>(); // 标签的矩形，保存宽高和往x,y的偏移量
    /**
     * Scratch rectangle: after measureLabels it is the last label's own bounds object, and onDraw
     * reassigns it to each new hit rectangle, so its contents depend on which of those ran last.
     */
    private Rect tempBounds = new Rect(); // 标签的矩形，保存宽高和往x,y的偏移量
    /**
     * Holds x edges in pairs: the first node adds its right edge, each middle node its left then
     * right edge, the last node its left edge, so entries i-1 and i bound the gap between two
     * neighbouring nodes.
     */
    private List<Float> lineEdges = new ArrayList<>(); // 每取两个节点半径点的连接坐标
    private float horizontalPadding = DisplayUtils.dpToPx(28f); // 进度条横向padding
    private float nodeSpacing = 0; // 节点间距

    private TextPaint textPaint; // 文字画笔
    private Paint linePaint;  // 节点之间的连线画笔
    private Paint nodeFillPaint; // 节点画笔
    private Paint ringPaint; // 选中节点的圆环画笔
    /**
     * Rebuilt in every onDraw and empty until the first draw, so taps before that select nothing.
     */
    private List<Rect> nodeHitRects = new ArrayList<>();// 节点外切矩形，用于判断用户的触摸事件是否击中节点
    private OnNodeClickListener nodeClickListener = null; //节点点击事件监听者
    private List<Pair<Float, Float>> nodePositions = new ArrayList<>();// 每个圆心坐标

    public NodePickView(@NonNull Context context) {
        this(context, null);
    }

    public NodePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NodePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NodePickView(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    /**
     * 重新计算组件的尺寸，宽度不足以容纳所有标签时减小字号后重新计算 <br />
     */
    private void recalculateSize() {
        // 获取字符宽高
        boolean isLabelEmpty = labelBounds==null||labelBounds.isEmpty();
        // With no labels a sample glyph's bounds give the text height; otherwise tempBounds still
        // holds the last label's bounds from measureLabels, and that label's height is used.
        if (isLabelEmpty) {
            textPaint.getTextBounds("中", 0, 1, tempBounds);
        }
        int chineseHeight = tempBounds.height();
        contentHeight = 2 * nodeRadius + labelPadding + chineseHeight + getFontLineHeight(textPaint);
        contentWidth=0;
        if (!isLabelEmpty) {
            for (Rect labelBound : labelBounds) {
                contentWidth += labelBound.width();
            }
        }
        // Before the first measure, or with no labels, only the content size is updated; onMeasure
        // reads it later.
        if(getMeasuredWidth()==0||labelBounds==null||labelBounds.isEmpty()) {
            return;
        }
        // Each pass lowers the text size by 1dp, remeasures and recurses until the label widths
        // fit; e.g. a 300px view with labels summing to 320px shrinks by 1dp and checks again,
        // stopping once the sum is at most 300px.
        if (getMeasuredWidth() < contentWidth) {
            //空间不足，减小字体大小并重新measure和计算大小
            textPaint.setTextSize(textPaint.getTextSize() - DisplayUtils.dpToPx(1));
            measureLabels();
            recalculateSize();
            return;
        }
        // The height is replaced by contentHeight even when onMeasure received an exact height;
        // the width is kept.
        setMeasuredDimension(getMeasuredWidth(), (int) contentHeight);
    }

    /** 为指定文本格式的Paint实例返回一行文本所需的高度（像素） */
    private float getFontLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top - fm.descent;
    }

    /**
     * 根据点击的位置，返回该位置包含的节点的索引。<br />
     * 所有节点的矩形都遍历完后，若都不包含指定位置，则返回-1
     *
     * @param x 触摸事件的x坐标
     * @param y 触摸事件的y坐标
     * @return 所在节点的索引
     */
    private int findNodeIndexAt(float x, float y) {
        for (int i = 0; i < nodeHitRects.size(); i++) {
            Rect rect = nodeHitRects.get(i);
            // Strict comparisons exclude points exactly on an edge, and the first containing
            // rectangle wins, which matters only when neighbouring rectangles overlap, that is
            // when node spacing is under four radii.
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                return i;
            }
        }
        return -1;
    }

    /** 从xml提供的属性集初始化可绘制参数 */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            // Any attribute absent from XML keeps the field's current default; if reading throws,
            // fields already assigned keep their new values and the rest stay at defaults.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NodePickView);
            this.nodeFillColor = typedArray.getColor(R.styleable.NodePickView_pickUnitFillColor,
                    nodeFillColor);
            this.ringColor = typedArray.getColor(R.styleable.NodePickView_pickRingColor,
                    ringColor);
            this.selectedTextColor =
                    typedArray.getColor(R.styleable.NodePickView_pickRingSelectedColor,
                            selectedTextColor);
            this.textColor = typedArray.getColor(R.styleable.NodePickView_pickValueTextColor,
                    textColor);
            this.labelPadding = typedArray.getDimension(R.styleable.NodePickView_pickSpacing,
                    labelPadding);
            this.nodeRadius = typedArray.getDimension(R.styleable.NodePickView_pickCircleRadius,
                    nodeRadius);
            this.ringRadius = typedArray.getDimension(R.styleable.NodePickView_pickCircleRingRadius,
                    ringRadius);
            this.ringStrokeWidth =
                    typedArray.getDimension(R.styleable.NodePickView_pickBorderWidth,
                            ringStrokeWidth);
            this.lineStrokeWidth =
                    typedArray.getDimension(R.styleable.NodePickView_pickLineWidth, lineStrokeWidth);
            this.lineColor = typedArray.getColor(R.styleable.NodePickView_pickLineColor, lineColor);
            this.textSize = typedArray.getDimension(R.styleable.NodePickView_pickTextSize, textSize);
            ringGap = ringRadius - nodeRadius;
            if (ringGap < 0) {
                ringGap = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // Paints must exist before applyNodeData because it sets the text size on textPaint;
        // labels is still the initial empty list here, so only the content height gets computed.
        initPaints();
        applyNodeData(labels, selectedIndex);
        // An up event only reaches this view if the down event was consumed, which the default
        // touch handling does for clickable views.
        setClickable(true);
    }

    /** 测量节点标签的尺寸 */
    private void measureLabels() {
        // 计算每行字的高度和宽度
        labelBounds.clear();
        if (labels != null && labels.size() > 0) { // 确保标签数组不为空
            for (String label : labels) {
                // A null label is measured as an empty string.
                String s = label == null ? "" : label;
                // A fresh Rect per label because each is stored in labelBounds; reusing one object
                // would make every entry alias the last label.
                tempBounds = new Rect();
                textPaint.getTextBounds(s, 0, s.length(), tempBounds);
                labelBounds.add(tempBounds);
            }
        }
    }

    /** 初始化画笔 */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineStrokeWidth);
        nodeFillPaint = new Paint();
        nodeFillPaint.setAntiAlias(true);
        nodeFillPaint.setColor(nodeFillColor);
        nodeFillPaint.setStyle(Paint.Style.FILL);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
    }

    /**
     * 为组件刷新节点标签和选中节点
     *
     * @param nodes         节点标签
     * @param selectedIndex 选中节点索引
     */
    public void applyNodeData(List<String> nodes, int selectedIndex) {
        // Keeps the caller's list itself, so later changes to it appear at the next measure or
        // draw.
        this.labels = nodes;
        this.selectedIndex = selectedIndex;
        // Restores the configured text size so shrinking done for an earlier label set does not
        // carry over.
        textPaint.setTextSize(textSize);
        measureLabels();
        recalculateSize();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {// 禁用状态不处理事件
            return super.dispatchTouchEvent(event);
        }
        if (event != null) {
            int action = event.getAction();
            // MOVE、DOWN时并不会响应用户的事件
            if (action == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                int index = findNodeIndexAt(x, y);
                if (index >=0){
                    // 点击到节点矩形范围以内
                    setSelectedIndex(index);
                    if(nodeClickListener != null) {
                        // 有事件处理
                        nodeClickListener.onNodeClicked(index);
                    }
                    // Consumes the up event without calling super, so default click handling does
                    // not run for node taps; taps outside every node fall through.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 根据各项参数，绘制节点，文字，连接线
        if (labels.isEmpty() || labelBounds.isEmpty()) {
            return;
        }
        nodePositions.clear();
        lineEdges.clear();
        nodeHitRects.clear();
        float nodeAreaWidth;
        nodeCount = labels.size(); // 节点数量
        // Example: width 400px, padding 28px and radius 6px leave 400 - 56 - 12 = 332px; with
        // three nodes spacing is 166px, putting centres at 34, 200 and 366.
        nodeAreaWidth = getWidth() - 2 * horizontalPadding - 2 * nodeRadius;// 节点可用宽度
        // A single node gets zero spacing, so its centre sits at padding plus radius.
        nodeSpacing = nodeCount > 1 ? nodeAreaWidth / (nodeCount - 1) : 0;// 每个节点间距
        // 绘制节点和文字
        for (int index = 0; index < nodeCount; index++) {
            float x = horizontalPadding + nodeRadius + index * nodeSpacing;// 节点圆心的x坐标
            // Baseline for the label text, placed below the ring diameter, one font line height
            // and the label padding.
            float labelY =
                    ringRadius * 2 + getFontLineHeight(textPaint) + labelPadding;// 节点文字的Y坐标
            float y = (float) nodeRadius + 2 * ringGap;// 节点Y坐标
            tempBounds = new Rect();
            tempBounds.top = 0;
            // A single node takes this branch, so its hit rectangle ends at its own right edge and
            // it adds only one line edge, leaving no connector to draw.
            if (index == 0) {
                // 第一个节点，矩形从父控件左边开始
                tempBounds.left = 0;
                // 节点右侧延展到右侧四分之一个节点间距
                tempBounds.right =
                        (int) (x + nodeRadius + nodeSpacing / 4);
                lineEdges.add(x + nodeRadius);
            } else if (index == (nodeCount - 1)) {
                // 最后一个节点，矩形到父控件右边结束
                // 节点左侧延展到左侧四分之一个节点间距
                tempBounds.left = (int) (x - nodeRadius - nodeSpacing / 4);
                // 右侧到父控件右侧
                tempBounds.right = getRight();
                lineEdges.add(x - nodeRadius);
            } else {
                tempBounds.left = (int) (x - nodeRadius - nodeSpacing / 4);
                tempBounds.right = (int) (x + nodeRadius + nodeSpacing / 4);
                lineEdges.add(x - nodeRadius);
                lineEdges.add(x + nodeRadius);
            }
            // 绘制文本
            if (selectedIndex == index) {
                // 选中的
                textPaint.setColor(selectedTextColor);
            } else {
                // 普通的
                textPaint.setColor(textColor);
            }
            // Centres the label under the node using its measured width.
            float textX = x - labelBounds.get(index).width() / 2f;
            canvas.drawText(labels.get(index), textX, labelY, textPaint);
            // 记录节点圆心
            nodePositions.add(new Pair<>(x, y));
            // 命中矩形的底部到文字底部
            tempBounds.bottom = (int) (labelY + labelBounds.get(index).bottom);
            nodeHitRects.add(tempBounds);
        }
        //绘制连线
        int segment = 1;
        for (int i = 1; i < lineEdges.size(); i += 2) {
            // 每俩个连接线上点为一对，绘制他们的连线
            if (!lineEdges.isEmpty()) {
                float xStart = lineEdges.get(i - 1);
                float xEnd = lineEdges.get(i);
                // Beside a selected node the line stops at the ring, since centre plus radius plus
                // ringGap equals the ring radius; otherwise it reaches half a radius into the
                // circle, which the fill drawn afterwards covers.
                if (selectedIndex == segment - 1) {
                    // 上个节点是选中节点，连线起点右移 ringGap
                    xStart += ringGap;
                } else {
                    // 上个节点不是选中节点，连线起点向左延伸半个节点半径
                    xStart -= nodeRadius / 2;
                }
                if (selectedIndex == segment) {
                    // 这个节点选中，连线终点缩短ringGap
                    xEnd -= ringGap;
                } else {
                    xEnd += nodeRadius / 2;
                }
                canvas.drawLine(xStart, nodeRadius + 2 * ringGap, xEnd, nodeRadius + 2 * ringGap, linePaint);
            }
            segment++;
        }
        // 绘制节点
        for (int index = 0; index < nodePositions.size(); index++) {
            Pair<Float, Float> xyPair = nodePositions.get(index);
            float x = xyPair.first;
            float y = xyPair.second;
            if (selectedIndex == index) {
                // 给节点填充区域设置渐变
                LinearGradient shader =
                        new LinearGradient(x, 0, x + nodeRadius * 2, 0, ContextCompat.getColor(getContext(), R.color.color_0c99fe),
                                ContextCompat.getColor(getContext(), R.color.color_1bc9ff), Shader.TileMode.CLAMP);
                nodeFillPaint.setShader(shader);
                canvas.drawCircle(x, y, ringRadius, ringPaint);
            } else {
                // 不是选中节点，填充色单调颜色
                nodeFillPaint.setShader(null);
            }
            canvas.drawCircle(x, y, nodeRadius, nodeFillPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets default dimensions, which are replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取父容器为你提供的空间尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        textPaint.setTextSize(textSize);
        measureLabels();
        // Non-exact modes use the content size left by the previous recalculateSize call.
        // contentWidth stays 0 until labels have been measured.
        int newWidth = (int) contentWidth;
        int newHeight = (int)contentHeight;
        if (MeasureSpec.EXACTLY == widthMode) {
            newWidth = widthSize;

        }
        if (MeasureSpec.EXACTLY == heightMode) {
            newHeight = heightSize;
        }
        setMeasuredDimension(newWidth, newHeight);
        // Runs after setMeasuredDimension so getMeasuredWidth is non-zero and the shrink check can
        // run; it also overrides the height with contentHeight.
        recalculateSize();
    }

    public void setNodeClickListener(OnNodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    public void setNodeData(List<String> nodes) {
        // Replaces the labels and clears the selection.
        applyNodeData(nodes, -1);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Remeasures with the current, possibly shrunk, text size; unlike applyNodeData it does
        // not reset it.
        measureLabels();
        recalculateSize();
        invalidate();
    }

    /**
     * 节点点击事件监听器。
     */
    public interface OnNodeClickListener {
        /**
         * 当某一节点被点击时的回调函数
         *
         * @param clickIndex 点击的节点的索引
         */
        void onNodeClicked(int clickIndex);
    }
}
