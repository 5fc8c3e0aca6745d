package com.amap.api.col;

import java.net.Proxy;

public class ll {
	private lq b;
	private lm a;

	public interface a {
		void a(Throwable throwable);

		void a(byte[] data, long bytesCompleted);

		void d();

		void e();
	}

	public ll(lq config) {
		// Delegates with a timeout of 0 and a writing timeout of -1.
		this(config, 0, -1);
	}

	public ll(lq config, long timeout, long writingTimeout) {
		this.b = config;
		Proxy proxy = null;
		// When config.h is null, a null proxy is passed on.
		if (config.h != null) {
			proxy = config.h;
		}
		this.a = new lm(this.b.f, this.b.g, proxy);
		this.a.b(writingTimeout);
		this.a.a(timeout);
	}

	public void a() {
		this.a.a();
	}

	public void a(a callback) {
		a.a(this.b.c(), this.b.a(), this.b.b(), callback);
	}
}
