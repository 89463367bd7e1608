/*
 * Builds the shaded box graph screen from one GraphData adapter: a theme spinner, an auto-scroll
 * switch, a key table of row labels, a colour legend, and a ShadedBoxGraphPlotView inside a
 * horizontal scroller. Most changes only set a dirty flag or invalidate. onDraw then rebuilds the
 * key table and legend, invalidates the plot and rewrites the legend labels from the adapter's
 * current minimum and maximum. onLayout copies the first key-table row's height into the plot
 * once, so plot rows line up with table rows. Theme changes from the spinner and from setTheme
 * both go through setThemeInternal, which forwards the theme to the plot and marks the legend for
 * rebuilding.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;
import com.google.android.flexbox.FlexboxLayout;

public class ShadedBoxGraphView extends FrameLayout implements AdapterView.OnItemSelectedListener
{
    /**
     * Spinner positions come from toIndex and fromIndex rather than from the constant order, and
     * the two switches must stay inverse to each other.
     */
    public enum Theme
    {
        THERMAL,
        THERMAL_REVERSE,
        GRAYSCALE,
        GRAYSCALE_REVERSE,
        BLUE_TO_RED,
        RED_TO_BLUE,
        TRAFFIC_LIGHT,
        TRAFFIC_LIGHT_REVERSE;

        /**
         * Unrecognised names, including "thermal", give THERMAL; a null name throws
         * NullPointerException, as any switch on a null String does.
         */
        public static Theme fromName(String theme){
            switch(theme){
                case "thermalReverse":
                    return THERMAL_REVERSE;
                case "grayscale":
                    return GRAYSCALE;
                case "grayscaleReverse":
                    return GRAYSCALE_REVERSE;
                case "blueToRed":
                    return BLUE_TO_RED;
                case "redToBlue":
                    return RED_TO_BLUE;
                case "traffic":
                    return TRAFFIC_LIGHT;
                case "trafficReverse":
                    return TRAFFIC_LIGHT_REVERSE;
                case "thermal":
                default:
                    return THERMAL;
            }
        }

        /**
         * Positions run 0 to 7 in declaration order; a null theme throws NullPointerException at
         * the switch.
         */
        public static int toIndex(Theme theme)
        {
            int index = 0;
            switch(theme) {
                case THERMAL:
                    index = 0;
                    break;
                case THERMAL_REVERSE:
                    index = 1;
                    break;
                case GRAYSCALE:
                    index = 2;
                    break;
                case GRAYSCALE_REVERSE:
                    index = 3;
                    break;
                case BLUE_TO_RED:
                    index = 4;
                    break;
                case RED_TO_BLUE:
                    index = 5;
                    break;
                case TRAFFIC_LIGHT:
                    index = 6;
                    break;
                case TRAFFIC_LIGHT_REVERSE:
                    index = 7;
                    break;
            }
            return index;
        }

        /**
         * Inverse of toIndex; any position outside 0 to 7 falls back to THERMAL instead of
         * failing.
         */
        public static Theme fromIndex(int index)
        {
            Theme t = Theme.THERMAL;
            switch(index)
            {
                case 0:
                    t = Theme.THERMAL;
                    break;
                case 1:
                    t = THERMAL_REVERSE;
                    break;
                case 2:
                    t = GRAYSCALE;
                    break;
                case 3:
                    t = GRAYSCALE_REVERSE;
                    break;
                case 4:
                    t = BLUE_TO_RED;
                    break;
                case 5:
                    t = RED_TO_BLUE;
                    break;
                case 6:
                    t = TRAFFIC_LIGHT;
                    break;
                case 7:
                    t = TRAFFIC_LIGHT_REVERSE;
                    break;
            }
            return t;
        }
    }


    /**
     * Stays true until onLayout has copied a key-table row height into the plot, so that copy
     * happens once per view.
     */
    private boolean needsBoxSize = true;
    /**
     * onDraw acts on these flags by rebuilding the key table or legend; each build clears its flag
     * only if its target layout exists.
     */
    private boolean keyTableDirty = true;
    private boolean legendDirty = true;
    /**
     * Range last read in onDraw and compared by updateForSize. NaN is unequal to every value, so
     * comparisons made before the first draw always report a new range.
     */
    private float maxValue = Float.NaN;
    private float minValue = Float.NaN;
    private GraphData dataAdapter = null;
    private Theme theme = Theme.THERMAL;

    private TableLayout keyTable = null;
    private FlexboxLayout legend = null;
    /**
     * Legend labels rewritten on every draw; buildLegend sets to null those the current theme has
     * no stop for, and onDraw skips them.
     */
    private TextView minLabel = null;
    private TextView labelAtThird = null;
    private TextView labelAtHalf = null;
    private TextView labelAtTwoThirds = null;
    private TextView maxLabel = null;
    private Spinner themeSpinner = null;
    private Switch autoScrollSwitch = null;
    private HorizontalScrollView graphScroller = null;

    private ShadedBoxGraphPlotView graphView = null;

    /**
     * The given theme becomes both the spinner's initial selection and the plot's theme in init.
     */
    public ShadedBoxGraphView(GraphData dataAdapter, Theme theme, Context context)
    {
        super(context);
        this.dataAdapter = dataAdapter;
        this.theme = theme;
        this.init(null, 0);
    }

    private class LegendItem{
        public LinearLayout container;
        public TextView label;

        public LegendItem(LinearLayout container, TextView label){
            this.container = container;
            this.label = label;
        }
    }

    /**
     * Builds one legend entry, a bordered square in the stop colour followed by its text, and
     * returns the label so onDraw can update it later.
     */
    private LegendItem createLegendItem(int color, String label, int legendItemMargin, int labelMargin, int keyBoxSize){
        // box and label horizontal container
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLp.setMargins(legendItemMargin, legendItemMargin, legendItemMargin, legendItemMargin);
        container.setLayoutParams(containerLp);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // key box
        BadgeView kb = new BadgeView(getContext());
        kb.setColor(color);
        kb.setBorderColor(Color.BLACK);
        kb.enableBorder();
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(keyBoxSize, keyBoxSize);
        // setMarginEnd exists from API 17 and follows layout direction; older devices get a plain
        // right margin instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            badgeLp.setMarginEnd(labelMargin);
        }
        else{
            badgeLp.setMargins(0,0,labelMargin,0);
        }
        kb.setLayoutParams(badgeLp);

        // box label
        TextView boxLabel = new TextView(getContext());
        boxLabel.setText(label);

        // build this layout
        container.addView(kb);
        container.addView(boxLabel);

        return new LegendItem(container, boxLabel);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        // A ViewGroup skips onDraw by default; without this the dirty-flag rebuilds and label
        // updates in onDraw would never run.
        setWillNotDraw(false);

        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ShadedBoxGraphView, defStyle, 0);
        a.recycle();

        // inflate the container for this view
        View root = inflate(getContext(), R.layout.view_shaded_box_graph, null);
        addView(root);

        // setup the theme selector
        this.themeSpinner = (Spinner) root.findViewById(R.id.sbgThemeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.gradientThemes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.themeSpinner.setAdapter(adapter);
        // The listener is attached before setSelection, so the initial selection may also come
        // back through onItemSelected, which only re-applies the same theme.
        this.themeSpinner.setOnItemSelectedListener(this);
        this.themeSpinner.setSelection(Theme.toIndex(this.theme));

        // grab references to sub-views
        this.autoScrollSwitch = (Switch) root.findViewById(R.id.sbgAutoScrollSwitch);
        this.keyTable = (TableLayout) root.findViewById(R.id.sbgKeyTable);
        this.graphScroller = (HorizontalScrollView) root.findViewById(R.id.sbgGraphScrollWrapper);

        // add the view to draw the graph content to
        FrameLayout graphFrame = (FrameLayout) root.findViewById(R.id.sbgGraphFrame);
        // The plot gets the same adapter and theme; later changes reach it through setDataAdapter
        // and setThemeInternal.
        this.graphView = new ShadedBoxGraphPlotView(this.dataAdapter, this.theme, getContext());
        graphFrame.addView(this.graphView);

        // Looked up from this view after root was added, so the search covers the inflated tree.
        this.legend = (FlexboxLayout) findViewById(R.id.sbgLegend);

        // Has an effect only if the switch is already checked.
        this.scrollToEnd();
    }

    private void buildKeyTable()
    {
        // If the table is missing, keyTableDirty stays set and every later draw tries again.
        if(this.keyTable != null){
            // clear rows
            if(this.keyTable.getChildCount() > 0){
                this.keyTable.removeAllViews();
            }

            // padding shared by all cells in the table to make the color contrast
            int padding = (int)DisplayUtils.dpToPx(4f, getContext());

            // only generate the table if we have valid data
            int rowCount = 0;
            if(this.dataAdapter != null) {
                // Without an adapter the table is left empty but still marked as built.
                rowCount = this.dataAdapter.getRowCount();
            }

            TableRow row;
            TextView cell;
            for(int i=0; i<rowCount; i++){
                row = new TableRow(getContext());
                cell = new TextView(getContext());
                cell.setText(this.dataAdapter.getLabel(i));
                row.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                cell.setPadding(padding, 0, padding, 0);
                // use grey for even rows to make the table lines easier to track horizontally
                row.setBackgroundColor((i % 2 != 0)?0xFFDFDFDF:Color.WHITE);
                row.addView(cell);

                this.keyTable.addView(row);
            }

            this.keyTableDirty = false;
        }
    }

    private void buildLegend(){
        if(this.legend != null){
            // clear any items we might already have
            if(this.legend.getChildCount() > 0){
                this.legend.removeAllViews();
            }

            int legendItemMargin = (int)DisplayUtils.dpToPx(8f, getContext());
            int labelMargin = (int)DisplayUtils.dpToPx(4f, getContext());
            // 12px square at mdpi
            int keyBoxSize = (int)DisplayUtils.dpToPx(12f, getContext());

            // default to empty labels
            String minString = "-";
            String maxString = "-";
            String string33 = "-";
            String string50 = "-";
            String string66 = "-";

            LegendItem i0;
            LegendItem i33;
            LegendItem i50;
            LegendItem i66;
            LegendItem i100;

            // When an adapter is set, these stop texts are only placeholders: onDraw overwrites
            // every assigned label from the live min and max right after this rebuild.
            switch(this.theme){
                case THERMAL:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        string33 = this.dataAdapter.formatValue(0.3333333f);
                        string66 = this.dataAdapter.formatValue(0.6666667f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.BLUE, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i33= this.createLegendItem(Color.GREEN, string33, legendItemMargin, labelMargin, keyBoxSize);
                    i66= this.createLegendItem(Color.YELLOW, string66, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.RED, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i33.container);
                    this.legend.addView(i66.container);
                    this.legend.addView(i100.container);

                    // Label fields point at the new views; a theme with no stop at a given
                    // fraction sets that field to null.
                    this.minLabel = i0.label;
                    this.labelAtThird = i33.label;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = i66.label;
                    this.maxLabel = i100.label;
                    break;
                case THERMAL_REVERSE:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        string33 = this.dataAdapter.formatValue(0.3333333f);
                        string66 = this.dataAdapter.formatValue(0.6666667f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.RED, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i33= this.createLegendItem(Color.YELLOW, string33, legendItemMargin, labelMargin, keyBoxSize);
                    i66= this.createLegendItem(Color.GREEN, string66, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.BLUE, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i33.container);
                    this.legend.addView(i66.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = i33.label;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = i66.label;
                    this.maxLabel = i100.label;
                    break;
                case GRAYSCALE:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.WHITE, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.BLACK, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
                case GRAYSCALE_REVERSE:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.BLACK, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.WHITE, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
                case BLUE_TO_RED:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.BLUE, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.RED, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
                case RED_TO_BLUE:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.RED, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.BLUE, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = null;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
                // Three-stop themes fill only the half-way label and leave the third and
                // two-thirds labels null.
                case TRAFFIC_LIGHT:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        string50 = this.dataAdapter.formatValue(0.5f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.GREEN, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i50 = this.createLegendItem(Color.YELLOW, string50, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.RED, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i50.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = i50.label;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
               case TRAFFIC_LIGHT_REVERSE:
                    if(this.dataAdapter != null){
                        minString = this.dataAdapter.formatValue(0f);
                        string50 = this.dataAdapter.formatValue(0.5f);
                        maxString = this.dataAdapter.formatValue(1f);
                    }

                    i0 = this.createLegendItem(Color.RED, minString, legendItemMargin, labelMargin, keyBoxSize);
                    i50 = this.createLegendItem(Color.YELLOW, string50, legendItemMargin, labelMargin, keyBoxSize);
                    i100= this.createLegendItem(Color.GREEN, maxString, legendItemMargin, labelMargin, keyBoxSize);

                    this.legend.addView(i0.container);
                    this.legend.addView(i50.container);
                    this.legend.addView(i100.container);

                    this.minLabel = i0.label;
                    this.labelAtThird = null;
                    this.labelAtHalf = i50.label;
                    this.labelAtTwoThirds = null;
                    this.maxLabel = i100.label;
                    break;
                // Every Theme constant has a case above, so this runs only for a constant added
                // without its own case.
                default:
                    throw new RuntimeException("Tried to generate a legend for an unknown theme!");
            }

            // Cleared only when the legend container exists; otherwise the next draw retries the
            // build.
            this.legendDirty = false;
        }
    }

    private void setThemeInternal(Theme theme){
        // The legend is only marked dirty and is rebuilt on this view's next onDraw, while the
        // plot is updated directly.
        this.theme = theme;

        // update the view
        this.legendDirty = true;
        if(this.graphView != null){
            this.graphView.setTheme(this.theme);
        }
    }

    public void refresh()
    {
        // postInvalidate may be called off the UI thread and schedules onDraw, which refreshes the
        // labels and the plot.
        postInvalidate();
        this.scrollToEnd();
    }


    public void updateForSize(int column, int row){
        if(this.dataAdapter != null && this.graphView != null){
            // if the min/max values are different we have no choice but to re-draw the whole graph; otherwise we can just draw the new cells
            boolean haveNewRange = this.maxValue != this.dataAdapter.getMaxValue() || this.minValue != this.dataAdapter.getMinValue();

            if(haveNewRange){
                graphView.postInvalidate();
            }
            else{
                graphView.invalidateCell(column, row);
            }

        }
    }

    public void resetKeyTable(){
        // The rebuild itself is deferred to onDraw, which postInvalidate schedules.
        this.keyTableDirty = true;
        this.postInvalidate();
        this.scrollToEnd();
    }

    public void scrollToEnd()
    {
        if(this.autoScrollSwitch != null){
            if(this.autoScrollSwitch.isChecked()){
                if(this.graphView != null && this.graphScroller != null){
                    // Posted to the UI thread's queue, so the offset is computed later rather than
                    // during this call.
                    this.graphView.post(new Runnable()
                        {
                            public void run()
                            {
                                // x is the gap between the visible right edge and the end of the
                                // content. With the last child's right edge at 1000, padding 0,
                                // scrollX 200 and width 500, x is 300 and the view scrolls to show
                                // 500 to 1000. At the end already, x is 0.
                                int x = graphScroller.getChildAt(graphScroller.getChildCount() - 1).getRight() + graphScroller.getPaddingRight() - (graphScroller.getScrollX() + graphScroller.getWidth());
                                graphScroller.scrollBy(x, 0);
                            }
                        });
                }
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Requests a layout pass on every draw, which gives onLayout a chance to read the
        // key-table rows built below once they are measured.
        requestLayout();

        // Rebuilds run before the label update below, so newly created legend labels get current
        // values in the same draw.
        if(this.keyTableDirty){
            this.buildKeyTable();
        }

        if(this.legendDirty){
            this.buildLegend();
        }

        if(this.graphView != null){
            this.graphView.requestLayout();
            // The plot is invalidated on every draw of this view, not only when data changes.
            this.graphView.invalidate();
        }

        // keep the labels updated on every draw
        if(this.dataAdapter != null){
            // These cached values are what updateForSize compares against.
            this.maxValue = this.dataAdapter.getMaxValue();
            this.minValue = this.dataAdapter.getMinValue();

            if(this.minLabel != null){
                this.minLabel.setText(this.dataAdapter.formatValue(this.minValue));
            }
            if(this.labelAtThird != null){
                // Values are interpolated linearly in double, then narrowed to float: min 20 and
                // max 80 give about 40 at a third, 50 at half and 60 at two thirds.
                this.labelAtThird.setText(this.dataAdapter.formatValue((float)(this.minValue + ((this.maxValue - (double)this.minValue) * 0.33333333))));
            }
            if(this.labelAtHalf != null){
                this.labelAtHalf.setText(this.dataAdapter.formatValue((float)(this.minValue + ((this.maxValue - (double)this.minValue) * 0.5))));
            }
            if(this.labelAtTwoThirds != null){
                this.labelAtTwoThirds.setText(this.dataAdapter.formatValue((float)(this.minValue + ((this.maxValue - (double)this.minValue) * 0.66666667))));
            }
            if(this.maxLabel != null){
                this.maxLabel.setText(this.dataAdapter.formatValue(this.maxValue));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long itemId)
    {
        // The position goes through fromIndex, so the entries of the theme array must follow
        // toIndex's order.
        this.setThemeInternal(Theme.fromIndex(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
        // nothing to do
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Cheat on how big the cells are so the content in the graph view aligns with the content in the key table.
        if(this.needsBoxSize && this.graphView != null && this.keyTable != null){
            if(this.keyTable.getChildCount() > 0){
                this.needsBoxSize = false;
                this.graphView.setBoxSize(this.keyTable.getChildAt(0).getMeasuredHeight());
            }
        }
    }

    public void setDataAdapter(GraphData adapter){
        this.dataAdapter = adapter;
        // Asks for a new layout pass and hands the same adapter object to the plot.
        this.requestLayout();

        if(this.graphView != null){
            this.graphView.setDataAdapter(this.dataAdapter);
        }
    }

    public void setTheme(Theme theme){
        this.setThemeInternal(theme);
        if(this.themeSpinner != null){
            // Keeps the spinner in step with the theme; any onItemSelected this causes re-applies
            // the same theme.
            this.themeSpinner.setSelection(Theme.toIndex(theme));
        }
    }
}
