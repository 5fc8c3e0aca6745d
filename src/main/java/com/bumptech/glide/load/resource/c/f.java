package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads frames one at a time through the request builder in f and posts each one to the handler.
 */
class f {
   private final b a;
   private final com.bumptech.glide.b.a b;
   private final Handler c;
   private boolean d = false;
   private boolean e = false;
   private e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f;
   private a g;
   private boolean h;

   public f(Context context, b callback, com.bumptech.glide.b.a decoder, int width, int height) {
      this(callback, decoder, (Handler)null, a(context, decoder, width, height, com.bumptech.glide.i.a(context).a()));
   }

   f(b callback, com.bumptech.glide.b.a decoder, Handler handler, e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
      Handler mainHandler = handler;
      if(handler == null) {
         // Without a supplied handler, messages go through the main looper and are handled by f.c.
         mainHandler = new Handler(Looper.getMainLooper(), new f.c());
      }

      this.a = callback;
      this.b = decoder;
      this.c = mainHandler;
      this.f = requestBuilder;
   }

   private static e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a decoder, int width, int height, com.bumptech.glide.load.engine.a.c bitmapPool) {
      h frameDecoder = new h(bitmapPool);
      g frameLoader = new g();
      a_2 sourceEncoder = com.bumptech.glide.load.resource.a_2.b();
      return com.bumptech.glide.i.b(context).a(frameLoader, com.bumptech.glide.b.a.class).a(decoder).a(Bitmap.class).b(sourceEncoder).d(frameDecoder).b(true).b(DiskCacheStrategy.NONE).b(width, height);
   }

   private void e() {
      // A load starts only while running (d) and when no load is pending (e), so loads never
      // overlap.
      if(this.d && !this.e) {
         this.e = true;
         long now = SystemClock.uptimeMillis();
         // Uses the uptime clock because sendMessageAtTime compares against it; now 1000 plus
         // b.b() of 100 posts the frame at 1100.
         long targetTime = this.b.b() + now;
         this.b.a();
         f.a target = new f.a(this.c, this.b.d(), targetTime);
         // Each f.d carries a fresh random UUID and so never equals an earlier one, giving every
         // frame request a distinct key.
         this.f.b(new f.d()).a(target);
      }

   }

   public void a() {
      if(!this.d) {
         this.d = true;
         // Restarting clears h so that frames are shown again after c().
         this.h = false;
         this.e();
      }

   }

   public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
      if(transformation == null) {
         throw new NullPointerException("Transformation must not be null");
      } else {
         // Replaces the builder, so it affects only loads started after this call.
         this.f = this.f.b(new com.bumptech.glide.load.f[]{transformation});
      }
   }

   void a(f.a frame) {
      // After c() has set h, late frames are not shown; they are cleared through message 2.
      if(this.h) {
         this.c.obtainMessage(2, frame).sendToTarget();
      } else {
         // The previous frame is released only after the callback has been given the new index.
         f.a previous = this.g;
         this.g = frame;
         this.a.b(frame.b);
         if(previous != null) {
            this.c.obtainMessage(2, previous).sendToTarget();
         }

         // Clearing e before e() lets the next load start, chaining frames one after another.
         this.e = false;
         this.e();
      }
   }

   public void b() {
      // Stops only future loads; a load already in flight still reaches a(f.a).
      this.d = false;
   }

   public void c() {
      this.b();
      if(this.g != null) {
         com.bumptech.glide.i.a(this.g);
         this.g = null;
      }

      this.h = true;
   }

   public Bitmap d() {
      Bitmap bitmap;
      if(this.g != null) {
         bitmap = this.g.a();
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   static class a extends com.bumptech.glide.request.b.g {
      private Bitmap d;
      private final Handler a;
      private final int b;
      private final long c;

      public a(Handler handler, int index, long targetTime) {
         this.a = handler;
         this.b = index;
         this.c = targetTime;
      }

      public Bitmap a() {
         return this.d;
      }

      public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> animation) {
         this.d = resource;
         Message message = this.a.obtainMessage(1, this);
         // Delivery is delayed until the uptime target computed in e().
         this.a.sendMessageAtTime(message, this.c);
      }

      @Override
      public void onResourceReady(Object resource, com.bumptech.glide.request.a.c animation) {
         this.a((Bitmap)resource, animation);
      }
   }

   static class d implements b_2 {
      private final UUID a;

      public d() {
         this(UUID.randomUUID());
      }

      d(UUID id) {
         this.a = id;
      }

      public void a(MessageDigest digest) {
         throw new UnsupportedOperationException("Not implemented");
      }

      public boolean equals(Object other) {
         boolean same;
         if(other instanceof f.d) {
            same = ((f.d)other).a.equals(this.a);
         } else {
            same = false;
         }

         return same;
      }

      public int hashCode() {
         return this.a.hashCode();
      }
   }

   private class c implements Handler.Callback {
      public boolean handleMessage(Message message) {
         boolean handled = true;
         // Message 1 shows a frame; message 2 clears the frame it carries.
         if(message.what == 1) {
            f.a frame = (f.a)message.obj;
            f.this.a(frame);
         } else {
            handled = false;
            if(message.what == 2) {
               com.bumptech.glide.i.a((f.a)message.obj);
               handled = false;
            }
         }

         return handled;
      }
   }

   public interface b {
      void b(int frameIndex);
   }
}
