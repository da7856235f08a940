/*
 * Full-screen dialog that shows one bitmap enlarged. Construction inflates the
 * chat_dialog_image_scale layout, looked up by name, and stretches the window to fill the screen.
 * It then finds the image view and makes the dialog closable by back, by touching outside, or by
 * tapping the image. Callers construct it, then chain setImageBitmap before showing it.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dena.lcm.photopicker.utils.LCMResource;

/**
 * 对话框中的图片放大例
 */
public class ImageScaleDialog extends Dialog{
    /**
     * Looks up layout and view ids by their string names at runtime.
     */
    private LCMResource R;

    private ImageView imageView;
    public ImageScaleDialog(@NonNull Context context) {
        // Theme id 0 leaves the choice of theme to the Dialog constructor's default.
        this(context, 0);
    }

    public ImageScaleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
     }

    private void init(Context context){
        R = LCMResource.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        //背景区域点击则取消对话搜
        View dialoguview = inflater.inflate(R.getLayoutForId("chat_dialog_image_scale"), null);
        this.addContentView(dialoguview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setPromptWin();
        //初始化界面控件
        initView(dialoguview);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
     }

    private void initView(View contentView){
        imageView = contentView.findViewById(R.getId("chat_iv_dialog_image_scale"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
    }


    //设置图片
    public ImageScaleDialog setImageBitmap(Bitmap bitmap){
        // A null bitmap is ignored, leaving whatever image was already shown.
        if(imageView != null && bitmap != null){
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }


    /**
     * 设置提示窗口属性
     */
    private void setPromptWin(){
        // getWindow can be null, in which case the dialog keeps its default size.
        if(getWindow() != null){
            //窗口铺满屏幕
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
     }
}
