/*
 * Validates chart parameters, fills in defaults, then builds a bar, line or pie chart through the
 * matching chart class and can save it as a JPEG file. Both constructors run checkParameter and
 * then produceChart, so a constructed object already holds its chart. produceChart joins the key
 * and label arrays into "key|label" strings, which the chart classes split again.
 */
package sand.chart;

import java.io.File;
import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class DelChart {
    private HttpServletResponse response;
    private boolean isDispValue;
    private boolean isVertical;
    private String title;
    private String xAxes;
    private String[] yenAxes;
    private String[] ycnAxes;
    private Collection dataColl;
    private String chartType;
    private int width;
    private int height;
    private String filePath;
    private JFreeChart chart;

    /**
     * With a non-null filePath, produceChart also writes the chart to that file.
     */
    public DelChart(HttpServletResponse response, Collection dataColl, String xAxes, String[] yenAxes, String[] ycnAxes, String title, boolean isDispValue,boolean isVertical,String chartType, int width, int height, String filePath) throws Exception {
        this.response = response;
        this.dataColl = dataColl;
        this.xAxes = xAxes;
        this.yenAxes = yenAxes;
        this.ycnAxes = ycnAxes;
        this.title = title;
        this.isDispValue = isDispValue;
        this.isVertical = isVertical;
        this.chartType = chartType;
        this.width = width;
        this.height = height;
        this.filePath = filePath;
        this.checkParameter();
        this.produceChart();
    }

    /**
     * Same as the other constructor but leaves filePath null, so no file is written.
     */
    public DelChart(HttpServletResponse response, Collection dataColl, String xAxes, String[] yenAxes, String[] ycnAxes, String title, boolean isDispValue, boolean isVertical, String chartType, int width, int height) throws Exception {
        this.response = response;
        this.dataColl = dataColl;
        this.xAxes = xAxes;
        this.yenAxes = yenAxes;
        this.ycnAxes = ycnAxes;
        this.title = title;
        this.isDispValue = isDispValue;
        this.isVertical = isVertical;
        this.chartType = chartType;
        this.width = width;
        this.height = height;
        this.checkParameter();
        this.produceChart();
    }

    private void checkParameter() throws Exception {
        if(this.title==null || this.title.equals(""))
            this.title = "图形标题";
        if(this.width<=0)
            this.width = 800;
        if(this.height<=0)
            this.height = 500;
        // The check is a substring search, so a value such as "ar" also passes. produceChart then
        // builds a bar chart for anything that is not exactly "line" or "pie".
        if(this.chartType==null || ",bar,pie,line,".indexOf(this.chartType)==-1)
            this.chartType = "bar";
        if(this.xAxes==null || this.xAxes.equals(""))
            throw new Exception("X轴设置不正确，其值不能为空.");
        if(this.yenAxes==null || this.yenAxes.length<=0)
            throw new Exception("Y轴英文设置不正确，其值不能为空.");
        // Labels are optional, but when given there must be one per key. An empty label array with
        // a non-empty key array fails here.
        if(this.ycnAxes!=null && this.ycnAxes.length!=this.yenAxes.length)
            throw new Exception("Y轴中文与英文设置不同步.");
    }

    /**
     * Overwrites the caller's yenAxes array in place. Calling this again appends another "|label":
     * "ckye|A" becomes "ckye|A|A", which keeps the key but changes the series label to "A|A".
     */
    public void produceChart() throws Exception {

        // Combine each key with its label as "key|label"
        if(this.ycnAxes!=null && this.ycnAxes.length>0)
            for(int i=0;i<this.yenAxes.length;i++)
                this.yenAxes[i] = this.yenAxes[i]+"|"+this.ycnAxes[i];
        else
            for(int i=0;i<this.yenAxes.length;i++)
                this.yenAxes[i] = this.yenAxes[i]+"|"+this.yenAxes[i];
        // Any exception while building or saving is printed and not rethrown. The caller still
        // gets an object, whose chart may be null or unsaved.
        try{
        	// Only the content type is set on the response; the image bytes are not written to it
        	// here.
        	this.response.setContentType("image/jpeg");
        	if(this.chartType.equals("line")){
        		DelLineChart lineChart = new DelLineChart(isDispValue, isVertical, title, xAxes, yenAxes, dataColl);
        		chart = lineChart.getJFreeChart();
        	}
        	else if(this.chartType.equals("pie")){
        		DelPieChart pieChart = new DelPieChart(isDispValue, isVertical, title, xAxes, yenAxes, dataColl);
        		chart = pieChart.getJFreeChart();
        	}
        	else{
        		DelBarChart barChart = new DelBarChart(isDispValue, isVertical, title, xAxes, yenAxes, dataColl);
        		chart = barChart.getJFreeChart();
        	}
        	if(this.filePath!=null){
                // width and height apply only to this saved file, not to the chart object itself.
                ChartUtilities.saveChartAsJPEG(new File(this.filePath), this.chart , this.width, this.height);
        	}
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }             
    
    @Override
    public void finalize(){
    	response = null;
    	title = null;
    	xAxes = null;
    	yenAxes = null;
    	ycnAxes = null;
    	dataColl = null;
    	chartType = null;
    	chart = null;
    }
}
