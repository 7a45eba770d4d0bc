/*
 * Base for the drawer sections' fragments: holds the header views that subclasses fill in, a
 * back-press flag that BaseActivity checks before building a parent screen, and the home icon swap
 * that runs when the drawer opens or closes.
 */
package com.priratro.bmtc.main;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratro.bmtc.listener.ProgressDialogListener;
import com.priratro.mybmtc.R;

public abstract class BaseFragment extends Fragment implements ProgressDialogListener  {

    protected ImageView home_image;
    protected TextView headerTitle;
    /**
     * Defaults to true, so back navigation is allowed until a subclass calls
     * setBackPressStatus(false).
     */
    private boolean isBack=true;
    protected RelativeLayout topMainLay;

    public boolean allowBackPressed(){
        return isBack;
    }
    public void setBackPressStatus(boolean status){
        isBack=status;
    }


        public void moveDrawyer(boolean status){
        int drawablevalue;
        if(status){
            drawablevalue=R.drawable.home_img;
        }else {
            drawablevalue=R.drawable.home_close;
        }
            // home_image must be assigned by the subclass before the drawer first moves.
            home_image.setImageDrawable(getResources().getDrawable(drawablevalue));

    }
}
