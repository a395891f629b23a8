/*
 * Turns a collection of row maps into a JFreeChart bar chart. The constructor stores its
 * arguments, then createDataset reads one category per map and one series per Y_axis entry, and
 * createChart builds the chart from that dataset and styles its plot and renderer. Both steps run
 * inside the constructor, so getJFreeChart returns a finished chart as soon as the object exists.
 * Y_axis entries must have the form "key|label": key is looked up in each map and label names the
 * series. A main method builds sample data, saves the chart as a JPEG and shows it in a window.
 */
package sand.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

/**
 * Bar chart built from a collection of maps.
 */
public class DelBarChart  {
	
	/**
	 * When true, createChart attaches a label generator so each bar shows its value.
	 */
	private boolean valueLabels;
	/**
	 * Chooses between vertical and horizontal bars in createChart.
	 */
	private boolean isVertical;
	private String title;
	/**
	 * Map key whose value becomes the category, or bar group, of each row.
	 */
	private String X_axis;
	/**
	 * Entries of the form "key|label"; createDataset splits them at the first '|'.
	 */
	private String[] Y_axis;
	/**
	 * Each element must be a Map with String values, or the casts in createDataset fail.
	 */
	private Collection dataColl;
	private String filePath;

	private JFreeChart chart;

    /**
     * Builds the dataset and the chart.
     *
     * @param title  the chart title.
     */
    public DelBarChart(boolean valueLabels,boolean isVert, String title, String X_axis, String[] Y_axis,Collection dataColl) {

        super();
        this.valueLabels = valueLabels;
        this.isVertical = isVert;
        this.title = title;
        this.X_axis    = X_axis;
        this.Y_axis    = Y_axis;
        this.dataColl = dataColl;

		// The dataset must be complete before createChart runs, because the chart takes it when it
		// is created.
		CategoryDataset dataset = createDataset();

        createChart(dataset);

    }

	public void setFilePath(String filePath){
		this.filePath = filePath;
	}


    /**
     * Creates the dataset; each Y_axis entry has the form "key|label".
     * 
     * @return a dataset.
     */
    private CategoryDataset createDataset() {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		Iterator it = dataColl.iterator();
		while(it.hasNext()) {
			Map uvo_data = (Map)it.next();
			for(int i=0;i<Y_axis.length;i++){
				// The key is the text before the first '|', so "ckye|..." reads the map with
				// "ckye". An entry without '|' makes indexOf return -1, and then substring(0,-1)
				// throws.
				String Y_axis_value = (String)uvo_data.get(Y_axis[i].substring(0,Y_axis[i].indexOf("|")));
				// The label is everything after the first '|' and names the series in the legend.
				String Y_axis_cnname= Y_axis[i].substring(Y_axis[i].indexOf("|")+1,Y_axis[i].length());
				String X_axis_value = (String)uvo_data.get(X_axis);
				// A missing or null value adds no bar. In main, the first map's null "ckye" leaves
				// that category with no bar for that series. Non-null values must parse as
				// doubles, or Double.valueOf throws NumberFormatException. Two maps with the same
				// X_axis value share a category, and the later value for a series replaces the
				// earlier one.
				if(Y_axis_value!=null)
					dataset.addValue(Double.valueOf(Y_axis_value),Y_axis_cnname ,X_axis_value);
			}
		}

        return dataset;

    }

    private void createChart(CategoryDataset dataset) {
        // The two branches differ only in orientation. Axis labels are null, so only the legend
        // and the category names describe the data.
        if(isVertical){
        	chart = ChartFactory.createBarChart(
        			title,         // chart title
        			null,               // domain axis label
        			null,                  // range axis label
        			dataset,                  // data
        			PlotOrientation.VERTICAL, // orientation
        			true,                     // include legend
        			true,                     // tooltips
        			false                     // urls
        	);
        }
        else{
        	chart = ChartFactory.createBarChart(
        			title,         // chart title
        			null,               // domain axis label
        			null,                  // range axis label
        			dataset,                  // data
        			PlotOrientation.HORIZONTAL, // orientation
        			true,                     // include legend
        			true,                     // tooltips
        			false                     // urls
        	);
        }
        
        chart.setBackgroundPaint(Color.white);

        CategoryPlot plot = chart.getCategoryPlot();
        
        //设置网格横线颜色
        plot.setRangeGridlinePaint(Color.white);
        //显示在左方,如果是VERTICAL,BOTTOM_OR_LEFT显示在左方,TOP_OR_RIGHT显示在右方
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        
        // Integer tick units keep range ticks at whole numbers. The cast relies on the bar chart's
        // range axis being a NumberAxis.
        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        
        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        
        // With a single series, a fixed blue replaces the default series colour. With more series,
        // each keeps the renderer's default paint.
        if(Y_axis.length==1)
        	renderer.setSeriesPaint(0,new Color(75,75,255));

        renderer.setDrawBarOutline(false);
        // Gap between bars in the same category, as a fraction of the category width.
        renderer.setItemMargin(0.1);

        //是否显示BAR的上方的数据
        if(valueLabels){
            renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        	renderer.setItemLabelsVisible(true);
        }
    }

	/**
	 * Returns the chart built by the constructor, for callers to render or save.
	 */
	public JFreeChart getJFreeChart(){
		return chart;
	}
	
	/**
	 * Demo with three series across ten categories, including one row with negative values that
	 * plot below zero. The chart is saved as an 800x600 JPEG and then shown at 800x500 in a
	 * centred window. A save failure is printed and the window still opens.
	 */
	public static void main(String[] args){
		boolean valueLabels = true;
		boolean isVert	= true;
	    String title = "测试柱状图";
	    String X_axis= "jgmc";
	    String[] Y_axis = new String[3];
		Y_axis[0] 		= "ckye|存款余额";
		Y_axis[1] 		= "dkye|贷款余额";
		Y_axis[2] 		= "byj|备用金";
		Collection coll = new ArrayList();
		Map uvo_data1 = new HashMap();
		uvo_data1.put("jgmc", "无锡商行");
		uvo_data1.put("ckye", null);
		uvo_data1.put("dkye", "200000");
		uvo_data1.put("byj",  "300000");
		coll.add(uvo_data1);
		Map uvo_data2 = new HashMap();
		uvo_data2.put("jgmc", "镇江商行");
		uvo_data2.put("ckye", "200000");
		uvo_data2.put("dkye", "300000");
		uvo_data2.put("byj",  "400000");
		coll.add(uvo_data2);
		Map uvo_data3 = new HashMap();
		uvo_data3.put("jgmc", "苏州商行");
		uvo_data3.put("ckye", "300000");
		uvo_data3.put("dkye", "400000");
		uvo_data3.put("byj",  "500000");
		coll.add(uvo_data3);
		Map uvo_data4 = new HashMap();
		uvo_data4.put("jgmc", "南京商行");
		uvo_data4.put("ckye", "400000");
		uvo_data4.put("dkye", "500000");
		uvo_data4.put("byj",  "600000");
		coll.add(uvo_data4);
		Map uvo_data5 = new HashMap();
		uvo_data5.put("jgmc", "上海商行");
		uvo_data5.put("ckye", "-500000");
		uvo_data5.put("dkye", "-600000");
		uvo_data5.put("byj",  "-700000");
		coll.add(uvo_data5);
		Map uvo_data6 = new HashMap();
		uvo_data6.put("jgmc", "北京商行");
		uvo_data6.put("ckye", "500000");
		uvo_data6.put("dkye", "600000");
		uvo_data6.put("byj",  "700000");
		coll.add(uvo_data6);
		Map uvo_data7 = new HashMap();
		uvo_data7.put("jgmc", "兰州商行");
		uvo_data7.put("ckye", "500000");
		uvo_data7.put("dkye", "600000");
		uvo_data7.put("byj",  "700000");
		coll.add(uvo_data7);
		Map uvo_data8 = new HashMap();
		uvo_data8.put("jgmc", "长沙商行");
		uvo_data8.put("ckye", "500000");
		uvo_data8.put("dkye", "600000");
		uvo_data8.put("byj",  "700000");
		coll.add(uvo_data8);
		Map uvo_data9 = new HashMap();
		uvo_data9.put("jgmc", "广州商行");
		uvo_data9.put("ckye", "500000");
		uvo_data9.put("dkye", "600000");
		uvo_data9.put("byj",  "700000");
		coll.add(uvo_data9);
		Map uvo_data10 = new HashMap();
		uvo_data10.put("jgmc", "昆明商行");
		uvo_data10.put("ckye", "500000");
		uvo_data10.put("dkye", "600000");
		uvo_data10.put("byj",  "700000");
		coll.add(uvo_data10);
	    DelBarChart barChart = new DelBarChart(valueLabels,isVert,title, X_axis, Y_axis, coll);
	    JFreeChart chart = barChart.getJFreeChart();
	    try{
	    	ChartUtilities.saveChartAsJPEG(new File("c:/a.jpg"), chart, 800, 600);
	    }
	    catch (IOException e) {
	    	e.printStackTrace();
	    }
	    ChartPanel chartPanel = new ChartPanel(chart);
	    chartPanel.setPreferredSize(new Dimension(800, 500));
	    ApplicationFrame frame = new ApplicationFrame("java");
	    frame.setContentPane(chartPanel);
		frame.pack();
		RefineryUtilities.centerFrameOnScreen(frame);
		frame.setVisible(true);
	}

}
