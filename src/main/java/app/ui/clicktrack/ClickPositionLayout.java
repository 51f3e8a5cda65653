/*
 * Layout that records where each touch-down lands as a fraction of its own width and height,
 * stored in a static string shared by every instance. The touch is still passed on normally.
 */
package app.ui.clicktrack;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ClickPositionLayout extends RelativeLayout{
	
	/**
	 * Holds the most recent touch-down from any instance, for example "0.500,0.250".
	 */
	public static String lastClickPosition = "";
	//banner点击的x值
    private float mBanner_X;
    //banner点击的y值
    private float mBanner_Y;
    
    public ClickPositionLayout(Context context) {
        super(context);
    }
    
    /**
     * 计算点击坐标、并保存为（x,y）字符串
     */
    private void setClickPosition() {
        // For example, a touch-down at (150, 25) in a 300 by 100 view gives 0.5 and 0.25,
        // formatted as 0.500,0.250.
        float origin_x = getBanner_X() / getWidth() ;
        float orgin_y = getBanner_Y() / getHeight() ;
        DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化小数
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forcing '.' keeps the decimal separator the same under any device locale, so the comma
        // stays the only field separator.
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        String x = decimalFormat.format(origin_x);
        String y = decimalFormat.format(orgin_y);
    	lastClickPosition = x + "," + y;  // 保留3位数
    }
    

    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取点击坐标x,y
                mBanner_X = ev.getX();   
                mBanner_Y = ev.getY();
                //计算相对X、Y占自身宽高的比例
                setClickPosition();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getBanner_X() {
        return mBanner_X;
    }

    public float getBanner_Y() {
        return mBanner_Y;
    }
    
    
}
