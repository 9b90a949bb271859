/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic and returns the same bitmap object.
 * Each call creates a RenderScript context and wraps the source as the input allocation. The
 * intrinsic then writes into an output allocation of the same type. The result is copied back over
 * the source's pixels. The finally block destroys the context even when a step throws.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

  @TargetApi(18)
  public static Bitmap blurBitmap(Context context, Bitmap src, int radius)
          throws RSRuntimeException {
    RenderScript rs = null;
    try {
      rs = RenderScript.create(context);
      rs.setMessageHandler(new RenderScript.RSMessageHandler());
      Allocation inrs = Allocation.createFromBitmap(rs, src,
              Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
      Allocation outrs = Allocation.createTyped(rs, inrs.getType());
      ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      theIntrinsic.setInput(inrs);
      theIntrinsic.setRadius(radius);
      theIntrinsic.forEach(outrs);
      outrs.copyTo(src);
    } finally{
      if(rs != null) {
        rs.destroy();
      }
    }
    return src;
  }
}
