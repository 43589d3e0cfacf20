/*
 * Restricts what an input method can type into an EditText by wrapping the InputConnection it
 * hands out. Text the input method commits is accepted only if it consists entirely of characters
 * in the range U+4E00 to U+9FA5. Anything else is dropped and a toast asks for a real name. Key
 * events and selection changes pass straight through. Composing text is not intercepted, so it is
 * checked only when it is committed.
 */
package qs921.deepsea.certification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

@SuppressLint("AppCompatCustomView")
public class LimitEditText extends EditText {
	 /**
	  * Kept so the inner connection can show the toast and resolve the string resource.
	  */
	 private Context context;

	public LimitEditText(Context context) {
		super(context);
		this.context = context;
	}

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public LimitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The platform connection is wrapped with the mutable flag set to false.
		return new NameInputConnection(super.onCreateInputConnection(outAttrs),
                false);
		
	}


	
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final class NameInputConnection extends InputConnectionWrapper implements
            InputConnection {
            
    	private LimitEditText owner;
    	
        public NameInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
            owner = LimitEditText.this;
        }
     

        @Override
        public final boolean commitText(CharSequence text, int newCursorPosition) {
        	// The whole chunk must match, and the pattern needs at least one character. For
        	// example, "张三" is committed, but "张3", "A" or an empty string is rejected in full and
        	// nothing is inserted. Chinese punctuation falls outside the range and is rejected
        	// too.
        	if(!text.toString().matches("[\u4E00-\u9FA5]+")){
        		//中文汉字校验
        		MessageToast.show(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_sh_input_realname_tip")));
        		return false;
        	}
            return super.commitText(text, newCursorPosition);
        }

        /**
         * Plain pass-through; key events are not filtered by the Chinese-character check.
         */
        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }
		@Override
		public final boolean setSelection(int start, int end) {
			return super.setSelection(start, end);
		}
    }
}
