/*
 * Stand-in for the cocos2d-x engine's GL view: a plain view that holds the text field the engine
 * types into and logs pause and resume under the tag "Cocos2dx". It renders nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends View {
    private EditText textField;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(EditText field) {
        textField = field;
    }

    public EditText getTextField() {
        return textField;
    }

    public void onPause() {
        Log.i(Cocos2dxActivity.TAG, "onPause()");
    }

    public void onResume() {
        Log.i(Cocos2dxActivity.TAG, "onResume()");
    }
}
