// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Binds @ViewInject fields and @OnClick methods of an activity and its own superclasses. */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(activity, activity.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity, v);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}
}
