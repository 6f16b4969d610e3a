/*
 * Bundles many unrelated callback and factory interfaces into one class. The int kind affects only
 * create(ComponentContainer) and onBindEditText; the other methods ignore it. Static helpers
 * forward each log call to the loggers in LoggerRegistry.loggers. Instance methods build
 * components, view models, empty lists and primitive converters, set EditText input types, convert
 * strings to and from single-byte buffers, and size a CardView's shadow padding from its
 * background drawable.
 */
package app.compat;

import app.card.CardBackgroundDrawable;
import app.card.CardPaddingCalculator;
import app.codec.StringCodec;
import app.common.FailureListener;
import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.convert.Converter;
import app.convert.ConverterFactory;
import app.convert.PrimitiveConverter;
import app.dependency.Dependency;
import app.inject.Provider;
import app.logging.LoggerRegistry;
import app.options.ComponentOptions;
import app.variant.VariantComponent;
import app.widget.CardViewDelegate;
import app.wrapper.ProviderBackedComponent;

import android.text.InputType;
import android.util.Log;
import android.util.Size;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.SessionConfig;
import androidx.cardview.widget.CardView;
import lifecycle.FragmentManagerViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;

import com.google.gson.internal.ObjectConstructor;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class CompatFactory implements ComponentFactory, EditTextPreference.OnBindEditTextListener, CameraControlInternal, ViewModelProvider.Factory, ObjectConstructor, StringCodec, FailureListener, ConverterFactory {
	/**
	 * Chooses the branch in create(ComponentContainer) and onBindEditText; any value other than 2
	 * for create, or other than 10 for onBindEditText, takes the default case.
	 */
	public final int kind;
	
	public CompatFactory(int kind) {
		this.kind = kind;
	}
	
	/**
	 * Each static log helper passes the same varargs to every logger in LoggerRegistry.loggers, in
	 * the collection's iteration order; with no logger registered the call does nothing.
	 */
	public static void logDebug(@NonNull Object... args) {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.logDebug(args);
		}
	}
	
	public static void dispatchDestroy() {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.dispatchDestroy();
		}
	}
	
	public static void logInfo(@NonNull Object... args) {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.logInfo(args);
		}
	}
	
	public static void logWarning(@NonNull Object... args) {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.logWarning(args);
		}
	}
	
	public static void logVerbose(@NonNull Object... args) {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.logVerbose(args);
		}
	}
	
	public static void logError(@NonNull Object... args) {
		for (LoggerRegistry.Logger impl : LoggerRegistry.loggers) {
			impl.logError(args);
		}
	}
	
	@Override
	public void addZslConfig(Size resolution, SessionConfig.Builder sessionConfigBuilder) {}
	
	@Override
	public Object create(ComponentContainer context) {
		// Kind 2 builds a VariantComponent; every other kind looks up the container's Dependency
		// provider and wraps it in a ProviderBackedComponent.
		switch (kind) {
			case 2:
				ComponentOptions params = (ComponentOptions) context.get(ComponentOptions.class);
				return new VariantComponent(0);
			default:
				Provider provider = context.getProvider(Dependency.class);
				return new ProviderBackedComponent(provider);
		}
	}
	
	@Override
	public void onBindEditText(EditText editText) {
		// Kind 9 and unmatched kinds both give a signed decimal number keyboard; only kind 10
		// gives plain text.
		switch (kind) {
			case 9:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				break;
			case 10:
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			default:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
	}
	
	// reads bytes as Latin-1 characters up to the first zero byte
	@Override
	public String decode(byte[] array) {
		StringBuilder result = new StringBuilder(array.length);
		for (byte b : array) {
			if (b == 0) break;
			result.append((char) (b & 0xff));
		}
		return result.toString();
	}
	
	@Override
	public void setFlashMode(int flashMode) {}
	
	@Override
	public ByteBuffer encode(String s) {
		// Each char becomes one byte holding its low eight bits, so 'A' (65) gives 65 and U+00E9
		// gives 0xE9. Strings of chars 1 to 255 round-trip through decode, but a zero char ends
		// decode's result early.
		int byteLength = s.length();
		byte[] bytes = new byte[byteLength];
		
		for (int i = 0; i < byteLength; i++) {
			bytes[i] = (byte) s.charAt(i);
		}
		
		return ByteBuffer.wrap(bytes);
	}
	
	@Override
	public Object construct() {
		// Each call returns a new empty list, so callers do not share instances.
		return new ArrayList<>();
	}
	
	@Override
	public ViewModel create(Class type) {
		// The requested class is ignored; each call returns a new FragmentManagerViewModel built
		// with true.
		return new FragmentManagerViewModel(true);
	}
	
	public void applyCardPadding(CardViewDelegate context, float padding) {
		CardBackgroundDrawable backgroundView = (CardBackgroundDrawable) context.background;
		CardView owner = (CardView) context.cardView;
		
		// The drawable takes the new padding and the card's two flags. Bounds are recomputed and a
		// redraw is requested only when at least one of those three values changed.
		boolean useCompatPadding = owner.getUseCompatPadding();
		boolean preventCornerOverlap = owner.getPreventCornerOverlap();
		
		if (padding != backgroundView.padding || backgroundView.useCompatPadding != useCompatPadding || backgroundView.preventCornerOverlap != preventCornerOverlap) {
			backgroundView.padding = padding;
			backgroundView.useCompatPadding = useCompatPadding;
			backgroundView.preventCornerOverlap = preventCornerOverlap;
			backgroundView.updateBounds(null);
			backgroundView.invalidateSelf();
		}
		
		// Without compat padding the card reserves no shadow space. Otherwise the space comes from
		// the drawable's padding, now equal to the argument, and its corner radius.
		if (!owner.getUseCompatPadding()) {
			context.setShadowPadding(0, 0, 0, 0);
			return;
		}
		CardBackgroundDrawable background = (CardBackgroundDrawable) context.background;
		float shadowSize = background.padding;
		float cornerRadius = background.cornerRadius;
		// Math.ceil rounds fractional insets up, so a computed 3.2 becomes 4; left and right share
		// x, top and bottom share y.
		int x = (int) Math.ceil(CardPaddingCalculator.horizontalPadding(shadowSize, cornerRadius, owner.getPreventCornerOverlap()));
		int y = (int) Math.ceil(CardPaddingCalculator.verticalPadding(shadowSize, cornerRadius, owner.getPreventCornerOverlap()));
		context.setShadowPadding(x, y, x, y);
	}
	
	@Override
	public void onFailure(@NonNull Exception e) {
		Log.e("OptionalModuleUtils", "Failed to check feature availability", e);
	}
	
	@Override
	public Converter forType(Class type) {
		// Only the eight primitive class objects match; boxed types such as Integer.class, and
		// every other class, get null.
		if (type == int.class) {
			return new PrimitiveConverter(12);
		} else if (type == boolean.class) {
			return new PrimitiveConverter(5);
		} else if (type == long.class) {
			return new PrimitiveConverter(13);
		} else if (type == double.class) {
			return new PrimitiveConverter(9);
		} else if (type == float.class) {
			return new PrimitiveConverter(11);
		} else if (type == short.class) {
			return new PrimitiveConverter(14);
		} else if (type == byte.class) {
			return new PrimitiveConverter(6);
		} else if (type == char.class) {
			return new PrimitiveConverter(7);
		}
		return null;
	}
}
