package br.com.zenderia.slideinmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import br.com.zenderia.evetcontrolls.MenuEventController;

/**
 * O menu fica atras (primeiro filho) e o conteudo na frente (segundo filho, um RelativeLayout),
 * que desliza com o MenuEventController para mostrar o menu.
 */
public class SlideinMenu extends RelativeLayout {

	public enum MenuState {
		OPEN, CLOSED
	}

	private MenuState mMenuState = MenuState.CLOSED;
	private RelativeLayout mContent;
	private boolean mSwipeEnable = false;
	private float mDownX;
	private float mDownY;

	public SlideinMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (RelativeLayout) getChildAt(1);
	}

	public void toggleMenu() {
		if (mMenuState == MenuState.CLOSED) {
			MenuEventController.open(getContext(), mContent);
			mMenuState = MenuState.OPEN;
		} else {
			MenuEventController.close(getContext(), mContent);
			mMenuState = MenuState.CLOSED;
		}
	}

	public MenuState getMenuCurrentState() {
		return mMenuState;
	}

	public void setSwipeEnable(boolean enable) {
		mSwipeEnable = enable;
	}

	/**
	 * Um deslize horizontal de mais de um quarto da largura abre o menu (para a direita) ou o
	 * fecha (para a esquerda).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSwipeEnable) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
				mDownY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				float dx = ev.getX() - mDownX;
				if (Math.abs(dx) > getWidth() / 4 && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
						&& (dx > 0) == (mMenuState == MenuState.CLOSED)) {
					toggleMenu();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
