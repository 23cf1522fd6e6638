/*
 * Maps paths under this module's compose resource folder to a URI or to bytes. getUri and
 * readBytes both put the same composeResources directory in front of the path. getUri tries
 * several sources in turn and opens a stream only to prove the file exists. readBytes hands the
 * read to the default ResourceReader as a coroutine call. Checked failures in getUri escape
 * unchecked through sneakyThrow, and the nested classes are empty singletons that group resource
 * kinds.
 */
package pro.zenridor.bag.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import kotlin.coroutines.Continuation;

import org.jetbrains.compose.resources.AndroidContextProvider;
import org.jetbrains.compose.resources.AndroidContextProviderKt;
import org.jetbrains.compose.resources.DefaultAndroidResourceReader;
import org.jetbrains.compose.resources.MissingResourceException;
import org.jetbrains.compose.resources.ResourceReader;
import org.jetbrains.compose.resources.ResourceReaderKt;

public final class Res {
  public static final int $stable = 0;
  public static final Res INSTANCE = new Res();

  private Res() {
  }

  /**
   * Resolves a resource path to a URI, trying the app assets, then the
   * instrumentation assets, then the class loader.
   */
  public final String getUri(final String path) {
    try {
      // Every lookup uses this full path, so "img/a.png" becomes
      // "composeResources/pro.zenridor.bag.res/img/a.png".
      String fullPath = "composeResources/pro.zenridor.bag.res/".concat(path);
      ResourceReader reader = ResourceReaderKt.getDefaultResourceReader();
      Context context = AndroidContextProvider.Companion.getANDROID_CONTEXT();
      AssetManager assets;
      if (context != null) {
        assets = context.getAssets();
      } else {
        assets = null;
      }
      InputStream stream;
      try {
        // A null manager raises the same FileNotFoundException as a missing asset, so both cases
        // fall through to the next source.
        if (assets == null || (stream = assets.open(fullPath)) == null) {
          throw new FileNotFoundException("Current AssetManager is null.");
        }
      } catch (FileNotFoundException e) {
        AssetManager instrumentationAssets;
        try {
          instrumentationAssets = AndroidContextProviderKt.getAndroidInstrumentedContext().getAssets();
        } catch (NoClassDefFoundError error) {
          Log.d("ResourceReader", "Android Instrumentation context is not available.");
          instrumentationAssets = null;
        }
        try {
          if (instrumentationAssets == null || (stream = instrumentationAssets.open(fullPath)) == null) {
            throw new FileNotFoundException("Current AssetManager is null.");
          }
        } catch (FileNotFoundException notFound) {
          ClassLoader classLoader = DefaultAndroidResourceReader.class.getClassLoader();
          if (classLoader != null) {
            URL resource = classLoader.getResource(fullPath);
            if (resource != null) {
              // A class-loader hit returns that resource's own URI, not an android_asset one.
              return resource.toURI().toString();
            }
            // With no Android context, the error carries a Preview-mode hint; otherwise only the
            // path is reported.
            if (AndroidContextProvider.Companion.getANDROID_CONTEXT() == null) {
              throw new MissingResourceException(
                  fullPath.concat(". Android context is not initialized. If it happens in the Preview mode then call PreviewContextConfigurationEffect() function."));
            }
            throw new MissingResourceException(fullPath);
          }
          throw new IllegalStateException("Cannot find class loader");
        }
      }
      stream.close();
      return Uri.parse("file:///android_asset/".concat(fullPath)).toString();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns either the bytes or the coroutine suspension marker, in which case the bytes arrive
   * later through the continuation.
   */
  public final Object readBytes(final String path, final Continuation<? super byte[]> continuation) {
    String fullPath = "composeResources/pro.zenridor.bag.res/".concat(path);
    ResourceReader reader = ResourceReaderKt.getDefaultResourceReader();
    return reader.read(fullPath, continuation);
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static final class array {
    public static final int $stable = 0;
    public static final array INSTANCE = new array();

    private array() {
    }
  }

  public static final class drawable {
    public static final int $stable = 0;
    public static final drawable INSTANCE = new drawable();

    private drawable() {
    }
  }

  public static final class font {
    public static final int $stable = 0;
    public static final font INSTANCE = new font();

    private font() {
    }
  }

  public static final class plurals {
    public static final int $stable = 0;
    public static final plurals INSTANCE = new plurals();

    private plurals() {
    }
  }

  public static final class string {
    public static final int $stable = 0;
    public static final string INSTANCE = new string();

    private string() {
    }
  }
}
