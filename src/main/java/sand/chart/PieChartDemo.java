/*
 * Builds a 3D pie chart from five fixed fruit values. main creates the chart and discards it,
 * while createChart returns it to the caller.
 */
package sand.chart;

import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartDemo {
    public static void main(String[] args) throws IOException {
        
        //创建3D饼型图形
        DefaultPieDataset data = getDataSet();
        ChartFactory.createPieChart3D("水果产量图",data,true,false,false);
    }

    public JFreeChart createChart() {
        
        DefaultPieDataset data = getDataSet();

        JFreeChart chart = ChartFactory.createPieChart3D("水果产量图", data, true,
                false, false);

        return chart;
    }

    /**
     * Each setValue adds one slice, and slices keep their insertion order.
     */
    private static DefaultPieDataset getDataSet() {
        DefaultPieDataset dataset = new DefaultPieDataset();

        dataset.setValue("苹果", 100);
        dataset.setValue("梨子", 200);
        dataset.setValue("葡萄", 300);
        dataset.setValue("香蕉", 400);
        dataset.setValue("荔枝", 500);

        return dataset;
    }

}
