/*
 * Replacement for xUtils 2's ViewUtils: fills the target's @ViewInject fields with findViewById and
 * sets its @OnClick methods (any visibility, taking a View) as click listeners of their views.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity::findViewById);
	}

	/** Injects a fragment, view holder etc. from the views under root. */
	public static void inject(Object target, View root) {
		inject(target, root::findViewById);
	}

	private static void inject(final Object target, IntFunction<View> finder) {
		Class<?> cls = target.getClass();
		for (Field field : cls.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null)
				continue;
			field.setAccessible(true);
			try {
				field.set(target, finder.apply(inject.value()));
			} catch (IllegalAccessException | IllegalArgumentException e) {
				throw new RuntimeException("cannot inject " + cls.getName() + "." + field.getName(), e);
			}
		}
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null)
				continue;
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(target, v);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = finder.apply(id);
				if (view != null)
					view.setOnClickListener(listener);
			}
		}
	}
}
