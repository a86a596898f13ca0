/*
 * Shows a fixed calorie curve drawn with the org.xclcharts SplineChart. Every constructor fills
 * the category labels and three preset series, then applies the chart's axis, grid and style
 * settings once. After that, onSizeChanged keeps the chart's drawing range equal to the view size,
 * render draws the chart onto the given canvas, and bindChart exposes the same single chart
 * instance.
 */
package com.smart.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

@SuppressLint("ClickableViewAccessibility") 
public class SplineChartCalorieView extends DemoView {  
	private SplineChart	chart = new SplineChart();
	private LinkedList<String> labels = new LinkedList<String>();
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	public SplineChartCalorieView(Context context) {
		super(context);
		initView();
	}
	public SplineChartCalorieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public SplineChartCalorieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private void initView(){
		// Order matters: chartRender hands labels and chartData to the chart, so both lists are
		// filled before it runs.
		chartLabels();
		chartCustomeLines();		
		chartDataSet();
		chartRender();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {		
			//设置绘图区默认缩进值,留置空间显示Axis,Axistitle....
			chart.setPadding(1.0f, 0.0f, 6.0f, 2.0f);
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			//设置Y轴最大值及步长
			chart.getDataAxis().setAxisMax(240.0d);
			chart.getDataAxis().setAxisSteps(20.0d);
			// The category axis runs from 0 to 100, which covers the x values of the preset points
			// (12 to 98).
			chart.setCategoryAxisMax(100.0d);
			chart.setCategoryAxisMin(0.0d);
			//显示横向网格线
			chart.getPlotGrid().showHorizontalLines();
			//显示竖向网格线
			chart.getPlotGrid().showVerticalLines();
			//轴向标签不显示刻度线
			chart.getCategoryAxis().hideTickMarks();
			chart.getDataAxis().hideTickMarks();
			//不显示边框
			chart.hideBorder();
			//隐藏Dy线
			chart.hideDyLine();
			chart.getPlotGrid().getHorizontalLinePaint().setColor(getResources().getColor(R.color.line_color));
			chart.getPlotGrid().getVerticalLinePaint().setColor(getResources().getColor(R.color.line_color));
			// Dot labels are shown wrapped in brackets, so value 50 becomes [50].
			chart.setDotLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					String label = "[" + value+ "]";
					return label;
				}
			});
			
			//禁止缩放和平移
			chart.disableScale();
			chart.disablePanMode();
			//平滑曲线
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);			
       } catch (Exception e) {
			e.printStackTrace();
       }	

	}  

	private void chartDataSet() {
		//线1的数据集
		List<PointD> linePoint1 = new ArrayList<PointD>();	
		// The three series join end to end: the first ends at (40,50) where the second starts, and
		// the second ends at (80,68) where the third starts, so together they read as one curve in
		// three colours.
		linePoint1.add(new PointD(12,12));	
		linePoint1.add(new PointD(25,15));	
		linePoint1.add(new PointD(30,30));	
		linePoint1.add(new PointD(40,50));	
		SplineData dataSeries1 = new SplineData(null,linePoint1,getResources().getColor(R.color.gree));
		// A dot radius of 0 leaves no visible point marker, so only the line shows.
		dataSeries1.setDotRadius(0);
		
		List<PointD> linePoint2 = new ArrayList<PointD>();	
		linePoint2.add(new PointD(40,50));	
		linePoint2.add(new PointD(45,55));	
		linePoint2.add(new PointD(55,85));	
		linePoint2.add(new PointD(62,70));	
		linePoint2.add(new PointD(80,68));	
		SplineData dataSeries2 = new SplineData(null,linePoint2,getResources().getColor(R.color.yellow));
		dataSeries2.setDotRadius(0);
		
		List<PointD> linePoint3 = new ArrayList<PointD>();	
		linePoint3.add(new PointD(80,68));	
		linePoint3.add(new PointD(90,70));	
		linePoint3.add(new PointD(98,120));	
		SplineData dataSeries3 = new SplineData(null,linePoint3,getResources().getColor(com.pull.sdk.util.R.color.c1));
		dataSeries3.setDotRadius(0);
		chartData.add(dataSeries1);
		chartData.add(dataSeries2);
		chartData.add(dataSeries3);
	}

	//标签显示轴数据集
	private void chartLabels() {	
		// Fifteen empty labels give the category axis its entries without any visible text.
		for(int i=0;i<15;i++)
		{
			labels.add("");
		}
	}
		
	private void chartCustomeLines() {
	}
	@Override
	public void render(Canvas canvas) {
		try{
			// Any exception from the chart while drawing is swallowed, so a failure ends that
			// frame's drawing silently instead of propagating.
			chart.render(canvas);
		} catch (Exception e){
		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}
}
