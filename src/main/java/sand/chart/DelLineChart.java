/*
 * Builds a JFreeChart line chart from a collection of row maps, filling the dataset the same way
 * as the bar chart: one category per map and one series per "key|label" entry in Y_axis. The
 * constructor runs createDataset and then createChart, so getJFreeChart returns a finished chart
 * right away. createChart picks the orientation, turns on shape outlines and can show each point's
 * value. A main method displays sample data in a window.
 */
package sand.chart;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

/**
 * Line chart built from a collection of maps.
 */
public class DelLineChart  {

	/**
	 * When true, each point gets a value label from a standard generator.
	 */
	private boolean valueLabels;
	/**
	 * Chooses PlotOrientation.VERTICAL or HORIZONTAL for the plot.
	 */
	private boolean isVertical;
	private String title;
	private String X_axis;
	/**
	 * Entries of the form "key|label": the key reads map values and the label names the series.
	 */
	private String[] Y_axis;
	/**
	 * Elements must be Maps with String values, and each map becomes one category.
	 */
	private Collection coll;

	private JFreeChart chart;

    /**
     * Builds the dataset and the chart.
     *
     * @param title  the chart title.
     */
    public DelLineChart(boolean valueLabels,boolean isVert, String title, String X_axis, String[] Y_axis,Collection coll) {

        super();
        this.valueLabels = valueLabels;
        this.isVertical = isVert;
        this.title = title;
        this.X_axis    = X_axis;
        this.Y_axis    = Y_axis;
        this.coll = coll;

		CategoryDataset dataset = createDataset();

        createChart(dataset);

    }

    /**
     * Creates the dataset; each Y_axis entry has the form "key|label".
     * 
     * @return a dataset.
     */
    private CategoryDataset createDataset() {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		Iterator it = coll.iterator();
		while(it.hasNext()) {
			Map uvo_data = (Map)it.next();
			for(int i=0;i<Y_axis.length;i++){
				// The text before the first '|' is the map key. An entry with no '|' makes
				// substring(0,-1) throw.
				String Y_axis_value = (String)uvo_data.get(Y_axis[i].substring(0,Y_axis[i].indexOf("|")));
				String Y_axis_cnname= Y_axis[i].substring(Y_axis[i].indexOf("|")+1,Y_axis[i].length());
				String X_axis_value = (String)uvo_data.get(X_axis);
				// A null value adds no point for that series at that category. Non-numeric text
				// makes Double.valueOf throw NumberFormatException. A repeated X_axis value reuses
				// its category, and the later value replaces the earlier one.
				if(Y_axis_value!=null)
					dataset.addValue(Double.valueOf(Y_axis_value),Y_axis_cnname ,X_axis_value);
			}
		}

        return dataset;

    }

    private void createChart(CategoryDataset dataset) {
        // Only the orientation differs between the branches; axis labels are null in both.
        if(isVertical){
        	chart = ChartFactory.createLineChart(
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
        	chart = ChartFactory.createLineChart(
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
        // The cast relies on createLineChart building a CategoryPlot whose renderer is a
        // LineAndShapeRenderer.
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
        // Outlines are drawn around the point shapes wherever shapes are shown.
        renderer.setDrawOutlines(true);
        if(valueLabels){
        	renderer.setItemLabelsVisible(true);
        	renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        }

    }

	public JFreeChart getJFreeChart(){
		return chart;
	}
	
	/**
	 * Demo with three series over five categories, drawn horizontally with value labels, and shown
	 * in a centred 800x500 window.
	 */
	public static void main(String[] args){
		boolean valueLabels = true;
		boolean isVertical	= false;
	    String title = "测试线状图";
	    String X_axis= "yf";
	    String[] Y_axis = new String[3];
		Y_axis[0] 		= "ckye|存款余额";
		Y_axis[1] 		= "dkye|贷款余额";
		Y_axis[2] 		= "byj|备用金";
		Collection coll = new ArrayList();
		Map uvo_data1 = new HashMap();
		uvo_data1.put("yf", "无锡商行");
		uvo_data1.put("ckye", "100000");
		uvo_data1.put("dkye", "200000");
		uvo_data1.put("byj",  "300000");
		coll.add(uvo_data1);
		Map uvo_data2 = new HashMap();
		uvo_data2.put("yf", "镇江商行");
		uvo_data2.put("ckye", "200000");
		uvo_data2.put("dkye", "300000");
		uvo_data2.put("byj",  "400000");
		coll.add(uvo_data2);
		Map uvo_data3 = new HashMap();
		uvo_data3.put("yf", "苏州商行");
		uvo_data3.put("ckye", "300000");
		uvo_data3.put("dkye", "400000");
		uvo_data3.put("byj",  "500000");
		coll.add(uvo_data3);
		Map uvo_data4 = new HashMap();
		uvo_data4.put("yf", "南京商行");
		uvo_data4.put("ckye", "400000");
		uvo_data4.put("dkye", "500000");
		uvo_data4.put("byj",  "600000");
		coll.add(uvo_data4);
		Map uvo_data5 = new HashMap();
		uvo_data5.put("yf", "上海商行");
		uvo_data5.put("ckye", "500000");
		uvo_data5.put("dkye", "600000");
		uvo_data5.put("byj",  "700000");
		coll.add(uvo_data5);
	    DelLineChart lineChart = new DelLineChart(valueLabels,isVertical,title, X_axis, Y_axis, coll);
	    JFreeChart chart = lineChart.getJFreeChart();
	    ChartPanel chartPanel = new ChartPanel(chart);
	    chartPanel.setPreferredSize(new Dimension(800, 500));
	    ApplicationFrame frame = new ApplicationFrame("java");
	    frame.setContentPane(chartPanel);
		frame.pack();
		RefineryUtilities.centerFrameOnScreen(frame);
		frame.setVisible(true);
	}

}
