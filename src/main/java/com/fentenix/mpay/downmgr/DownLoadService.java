/*
 * Service that reacts to an action_check_update intent by copying the request details from the
 * extras into its public fields and starting a Thread constructed with itself. checkUpdate builds
 * an update request from its arguments and waresId and sends it only when a network is available.
 * It then decrypts the reply into fileSize, md5, version and url, and reports the outcome as a
 * numeric code.
 */
package com.fentenix.mpay.downmgr;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.fentenix.mpay.c.e;
import com.fentenix.mpay.c.f;
import com.fentenix.mpay.c.g;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.tools.h;
import com.fentenix.mpay.tools.j;

public class DownLoadService extends Service {
	com.fentenix.mpay.secmgr.b secHelper = new com.fentenix.mpay.secmgr.b();
	com.fentenix.mpay.a.a httpHelper = new com.fentenix.mpay.a.a();

	public int fileSize;
	public String url;
	public String md5;
	public String version;
	public String platformId;
	public String newestVersion;
	public int appType;
	public String resolution;
	public String waresId;
	public boolean running = false;

	public static int serviceCount = 0;

	// Returns 0 on success, 1 without network, 4 when the check fails, 5 when no package is offered
	final int checkUpdate(String reqPlatformId, String reqVersion,
			int reqType, String reqResolution) {
		e request = new e();
		request.l = com.fentenix.mpay.secmgr.a.b();

		request.k = reqVersion;
		request.j = reqPlatformId;
		request.m = reqResolution;
		request.n = reqType;
		request.o = waresId;
		request.p = j.a(this);

		h.a("随机生成协议请求的密钥编号: " + request.l, new StringBuilder(
				"req key seq: ").append(request.l).toString());

		h.a("请求 seq:" + request.l, new StringBuilder("req seq:").append(
				request.l).toString());
		h.a("请求 version:" + request.k, new StringBuilder("req version:")
				.append(request.k).toString());
		h.a("请求 platformid:" + request.j,
				new StringBuilder("req platformid:").append(request.j)
						.toString());
		h.a("请求 type:" + request.n, new StringBuilder("req type:").append(
				request.n).toString());
		h.a("请求 resolution:" + request.m,
				new StringBuilder("req resolution:").append(request.m).toString());

		// Connectivity is checked before anything is sent: a missing or unavailable active network
		// returns 1 without building a reply.
		ConnectivityManager localConnectivityManager = (ConnectivityManager) com.fentenix.mpay.b.a
				.a().b_3.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
		if ((activeNetworkInfo != null)
				&& (activeNetworkInfo.isAvailable())) {
			g.a();
			f response = g.a(request);

			if (response == null) {
				return 4;
			}

			else if ((response.k == 0) && (TextUtils.isEmpty(response.n))
					&& (TextUtils.isEmpty(response.o))) {
				return 5;
			}

			else {
				// Each response field is decrypted with key seq q + 1
				String sizeText = DesProxy.b(response.p, response.q + 1);
				// Fields are decoded in the order size, md5, version, then the two url parts, and
				// each is assigned as soon as it passes. A later failure that returns 4 can
				// therefore leave fileSize, md5 or version updated from this reply while url keeps
				// an earlier value.
				if ((sizeText != null) && (!("".equals(sizeText)))) {
					int size;
					try {
						// Any parse failure, such as "12a", becomes -1. A decrypted "-1" is
						// treated the same way and also returns 4.
						size = Integer.parseInt(sizeText);
					} catch (Exception ex) {
						h.a(ex.toString(), ex.toString());
						size = -1;
					}
					if (size == -1) {
						return 4;
					}

					else {
						this.fileSize = size;
						String md5Text = DesProxy.b(response.m, response.q + 1);
						if ((md5Text == null) || ("".equals(md5Text))) {
							return 4;
						}

						else {
							this.md5 = md5Text;
							String versionText = DesProxy.b(response.l,
									response.q + 1);

							if ((versionText == null) || ("".equals(versionText))) {
								return 4;
							}

							else {
								this.version = versionText;
								String urlPart1 = DesProxy.b(response.n,
										response.q + 1);

								if ((urlPart1 == null) || ("".equals(urlPart1))) {
									return 4;
								}

								else {
									String urlPart2 = DesProxy.b(
											response.o, response.q + 1);

									if ((urlPart2 == null)
											|| ("".equals(urlPart2))) {
										return 4;
									}

									else {
										// The two decrypted parts are joined with &: for example,
										// "a?x=1" and "y=2" give "a?x=1&y=2".
										this.url = (urlPart1
												+ "&" + urlPart2);
										h.a("应答 Md5:" + this.md5,
												"rsq Md5:" + this.md5);

										h.a("应答 filesize:" + this.fileSize,
												"rsq filesize:" + this.fileSize);

										h.a("应答 url:" + this.url,
												"rsp url:" + this.url);
										h.a("应答 version:" + this.version,
												"rsp version:" + this.version);
									}
								}
							}
						}
					}
				} else {
					return 4;
				}
			}
		} else {
			return 1;
		}

		return 0;

	}

	static void stopDownloadService(DownLoadService service) {
		h.a("停止下载服务!!", "stop service");
		service.stopSelf();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Any action other than action_check_update starts nothing and leaves the service running.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent.getAction().equals("action_check_update")) {

				this.platformId = intent.getStringExtra("app_platformid");
				this.newestVersion = intent.getStringExtra("app_newest_ver");
				// A missing app_type extra gives -1.
				this.appType = intent.getIntExtra("app_type", -1);
				this.resolution = intent.getStringExtra("phone_resolution");
				this.waresId = intent.getStringExtra("wares_id");
				
				// Every field is assigned before start, and Thread.start makes those writes
				// visible to the new thread.
				Thread checkThread = new c(this);
				
				checkThread.start();
			}
		} catch (Exception e) {
			// no intent or no action to act on: nothing keeps the service
			stopDownloadService(this);
		}

		// 0 is the value of START_STICKY_COMPATIBILITY.
		return 0;

	}
}
