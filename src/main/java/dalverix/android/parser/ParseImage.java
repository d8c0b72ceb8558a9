/*
 * Downloads images from a URL, either as a Bitmap (the constructor or downloadImageWidget) or as a
 * Drawable placed into an ImageView (getImage through ImageOperations). Both paths get their
 * stream from fetch, which calls URL.getContent, and both close the stream after decoding. URL and
 * IO errors print a stack trace and return null, and all of this runs on the calling thread.
 */
package dalverix.android.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ParseImage {
	
   /**
    * Null when the constructor's download failed or when the no-argument constructor was used.
    */
   public Bitmap image;
   
   public ParseImage(String http, Context context)
   {
	   // Downloads and decodes synchronously, so constructing this object blocks until the image
	   // arrives or fails.
	   this.image = downloadImageWidget(context, http );
   }
   
   public ParseImage()
   {
	   
   }
    public void getImage(Context context,String http, ImageView imgView) {
    	Drawable somefile = ImageOperations( context, http,"image.jpg");
        // If the download failed the drawable is null, and setImageDrawable(null) clears whatever
        // the view showed before.
        imgView.setImageDrawable(somefile);
      }
 
      public Drawable ImageOperations(Context ctx, String url, String saveFilename) {
        try {
          InputStream is = (InputStream) this.fetch(url);
          // The second argument is only a source name for the drawable.
          Drawable d = Drawable.createFromStream(is, "src");
          is.close();
          return d;
        } catch (MalformedURLException e) {
          e.printStackTrace();
          return null;
        } catch (IOException e) {
          e.printStackTrace();
          return null;
        }
      }
      
      public Bitmap downloadImageWidget(Context ctx, String url) {
          try {
            InputStream is = (InputStream) this.fetch(url);
            // BitmapFactory.decodeStream returns null for data it cannot decode, so callers get
            // null here as well as on IO failure.
            Bitmap b = BitmapFactory.decodeStream(is);
            is.close();
            return b;
          } catch (MalformedURLException e) {
  
            e.printStackTrace();
            return null;
          } catch (IOException e) {
              e.printStackTrace();
              return null;
            }
        }
      
      public Object fetch(String address) throws MalformedURLException,IOException {
        // The callers cast the result to InputStream; if the URL's content handler returns another
        // type, the ClassCastException escapes their IOException handlers.
        URL url = new URL(address);
        return url.getContent();
      }
       
   
}
