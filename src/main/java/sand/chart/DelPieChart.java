/*
 * Builds a JFreeChart multiple-pie chart from a collection of row maps. The constructor stores its
 * settings and then calls createDataset and createChart in that order. createDataset turns each
 * map into category values, with one series per entry of Y_axis and one column per X_axis value.
 * createChart picks which dimension gets its own pie and styles the shared per-pie template.
 * getJFreeChart then hands out the finished chart.
 */
package sand.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;
import org.jfree.util.TableOrder;

public class DelPieChart{
	/**
	 * When true, each slice shows its key and percentage; when false, slice labels are switched
	 * off.
	 */
	private boolean valueLabels;
	/**
	 * True makes each column (one X_axis value) its own pie, whose slices are the Y_axis series.
	 * False makes each series its own pie.
	 */
	private boolean byRow;
	private String title;
	private String X_axis;
	private String[] Y_axis;
	/**
	 * Each element is read as a Map from field names to String values. Both the X_axis field and
	 * the fields named in Y_axis are looked up in it.
	 */
	private Collection coll;
	private JFreeChart jfreechart;
	
    public DelPieChart(boolean valueLabels, boolean byRow, String title,
			String x_axis, String[] y_axis, Collection coll) {
		super();
		this.valueLabels = valueLabels;
		this.byRow = byRow;
		this.title = title;
		X_axis = x_axis;
		Y_axis = y_axis;
		this.coll = coll;
		
		// This must run after the field assignments, because createDataset reads coll, X_axis and
		// Y_axis.
		CategoryDataset categorydataset = createDataset();
		createChart(categorydataset);
	}

	/**
     * 创建数据
     */
    private CategoryDataset createDataset() {
        // Each Y_axis entry has the form "field|label". For example, "ckye|存款余额" with a map
        // holding ckye="100000" and jgmc="无锡商行" gives addValue(100000.0, "存款余额", "无锡商行").
        DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();     
        Iterator it = coll.iterator();
        while(it.hasNext()){
        	Map uvo_data = (Map)it.next();
        	for(int i=0;i<Y_axis.length;i++){
        		// An entry with no '|' makes indexOf return -1, so substring throws
        		// StringIndexOutOfBoundsException. A map value that is not a String fails the cast
        		// outside the try block.
        		String Y_axis_value = (String) uvo_data.get(Y_axis[i].substring(0, Y_axis[i].indexOf("|")));
        		String Y_axis_cnname = Y_axis[i].substring(Y_axis[i].indexOf("|")+1, Y_axis[i].length());
        		String X_axis_value = (String) uvo_data.get(X_axis);
        		// A missing field (null) or non-numeric text is caught by the empty handler, so
        		// that slice falls back to 0.
        		double value = 0;
        		try{
        			value = Double.valueOf(Y_axis_value);
        		}catch(Exception e){
        			
        		}
        		
        		// A repeated X_axis value within the same series overwrites the earlier value
        		// instead of adding to it.
        		defaultcategorydataset.addValue(value, Y_axis_cnname, X_axis_value);
        	}
        }
        
        return defaultcategorydataset;
    }
    
    private void createChart(CategoryDataset categorydataset) {
        // The table order is the reverse of the flag's name. BY_COLUMN builds one pie per column,
        // so in main2 this gives ten pies with three slices each.
        if(byRow)
            this.jfreechart = ChartFactory.createMultiplePieChart(title,categorydataset,TableOrder.BY_COLUMN,true,true,false);
        else
            this.jfreechart = ChartFactory.createMultiplePieChart(title,categorydataset,TableOrder.BY_ROW,true,true,false);
        
        MultiplePiePlot multipleplot = (MultiplePiePlot)jfreechart.getPlot();
        multipleplot.setBackgroundPaint(Color.gray);
        multipleplot.setOutlineStroke(new BasicStroke(1.0F));
        // Changes to this template chart's plot apply to every pie drawn by the multiple plot.
        JFreeChart jfreechart2 = multipleplot.getPieChart();
        PiePlot pieplot = (PiePlot)jfreechart2.getPlot();
        if(valueLabels){
            // A null background and outline leave each small pie unboxed on the gray backing of
            // the multiple plot.
            pieplot.setBackgroundPaint(null);
            pieplot.setOutlineStroke(null);
            // "{0} ({2})" prints the section key followed by its share, formatted as a percentage.
            pieplot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
            pieplot.setLabelFont(new Font("SansSerif", 0, 9));
        } else{
            // A null generator removes slice labels entirely.
            pieplot.setLabelGenerator(null);
        }          
    }

    public JFreeChart getJFreeChart() {
        return jfreechart;
    }
    
    /**
     * This is an instance method, so it needs an existing DelPieChart. It builds sample data for
     * ten institutions with three measures each and shows a new chart in an 800×500 window.
     */
    public void main2(){
    	//实例化
    	boolean valueLabels = true;
    	boolean byRow = true;
    	String title = "测试饼状图";
    	String X_axis = "jgmc";
    	String Y_axis[] = {"ckye|存款余额","dkye|贷款余额","byj|备用金"};
    	Collection coll = new ArrayList();
    	Map uvo_data1 = new HashMap();
    	uvo_data1.put("jgmc", "无锡商行");uvo_data1.put("ckye", "100000");uvo_data1.put("dkye", "200000");uvo_data1.put("byj", "300000");coll.add(uvo_data1);
    	Map uvo_data2 = new HashMap();
    	uvo_data2.put("jgmc", "镇江商行");uvo_data2.put("ckye", "200000");uvo_data2.put("dkye", "300000");uvo_data2.put("byj", "400000");coll.add(uvo_data2);
    	Map uvo_data3 = new HashMap();
    	uvo_data3.put("jgmc", "苏州商行");uvo_data3.put("ckye", "300000");uvo_data3.put("dkye", "400000");uvo_data3.put("byj", "500000");coll.add(uvo_data3);
    	Map uvo_data4 = new HashMap();
    	uvo_data4.put("jgmc", "南京商行");uvo_data4.put("ckye", "400000");uvo_data4.put("dkye", "500000");uvo_data4.put("byj", "600000");coll.add(uvo_data4);
    	Map uvo_data5 = new HashMap();
    	uvo_data5.put("jgmc", "上海商行");uvo_data5.put("ckye", "500000");uvo_data5.put("dkye", "600000");uvo_data5.put("byj", "700000");coll.add(uvo_data5);
    	Map uvo_data6 = new HashMap();
    	uvo_data6.put("jgmc", "北京商行");uvo_data6.put("ckye", "500000");uvo_data6.put("dkye", "600000");uvo_data6.put("byj", "700000");coll.add(uvo_data6);
    	Map uvo_data7 = new HashMap();
    	uvo_data7.put("jgmc", "兰州商行");uvo_data7.put("ckye", "500000");uvo_data7.put("dkye", "600000");uvo_data7.put("byj", "700000");coll.add(uvo_data7);
    	Map uvo_data8 = new HashMap();
    	uvo_data8.put("jgmc", "长沙商行");uvo_data8.put("ckye", "500000");uvo_data8.put("dkye", "600000");uvo_data8.put("byj", "700000");coll.add(uvo_data8);
    	Map uvo_data9 = new HashMap();
    	uvo_data9.put("jgmc", "广州商行");uvo_data9.put("ckye", "500000");uvo_data9.put("dkye", "600000");uvo_data9.put("byj", "700000");coll.add(uvo_data9);
    	Map uvo_data10 = new HashMap();
    	uvo_data10.put("jgmc", "昆明商行");uvo_data10.put("ckye", "500000");uvo_data10.put("dkye", "600000");uvo_data10.put("byj", "700000");coll.add(uvo_data10);
    	
        DelPieChart pieChart = new DelPieChart(valueLabels,byRow,title,X_axis,Y_axis,coll);
        JFreeChart chart = pieChart.getJFreeChart();
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new java.awt.Dimension(800, 500));
        ApplicationFrame frame = new ApplicationFrame("java");
        frame.setContentPane(chartPanel);
        frame.pack();
        RefineryUtilities.centerFrameOnScreen(frame);
        frame.setVisible(true);
    	
    }
}
