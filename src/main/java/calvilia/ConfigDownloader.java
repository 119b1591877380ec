/*
 * Sends one configuration request through the shared NetEngine and stores the reply as an
 * encrypted file in saveDir. start() claims the request slot. The listener then puts a successful
 * ConfigResponse into a DataBuffer under the fixed key, encrypts it with TccCryptor, writes
 * 40509.ylan and reports through DownloadCallback. copyTempFile is a separate call that copies
 * that file to a name ending in the request's ext and deletes the temporary file.
 */
package calvilia;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tmsdk.common.tcc.TccCryptor;

public class ConfigDownloader {
	// 1 while a request is running, 2 after a failed response or write, 3 once the response is saved
	volatile int state = 0;
	DownloadCallback callback;
	ConfigRequest request = new ConfigRequest();
	private NetEngine netEngine;
	private final String saveDir;

	NetResponseListener responseListener = new NetResponseListener() {
		@Override
		public void onFinish(int seqNo, int cmdId, int errorCode, int errorType, JceStruct resp) {
			// A nonzero error code goes to onError, while every write outcome, success included,
			// goes to onResult.
			if (errorCode == 0) {
				ConfigResponse response = (ConfigResponse) resp;
				resp.writeTo(new JceOutputStream());
				File file = new File(ConfigDownloader.this.saveDir + File.separator + "40509.ylan");
				FileOutputStream out = null;
				try {
					// Deleting and recreating the file drops any earlier download before the new
					// bytes are written.
					file.delete();
					file.createNewFile();
					out = new FileOutputStream(file);
					DataBuffer buffer = new DataBuffer();
					buffer.setEncoding("UTF-8");
					buffer.put(Integer.toString(40509), response);
					out.write(TccCryptor.encrypt(buffer.encode(), null));
					out.flush();
					out.close();
					// State is set before the callback runs, so a callback that calls start()
					// again is accepted.
					state = 3;
					if (callback != null) {
						callback.onResult(0);
					}
				} catch (FileNotFoundException e) {
					state = 2;
					if (callback != null) {
						callback.onResult(ErrorCode.ERR_FILE_NOT_FOUND);
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					state = 2;
					if (callback != null) {
						callback.onResult(ErrorCode.ERR_IO);
					}
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				state = 2;
				if (callback != null) {
					callback.onError(ErrorCode.ERR_REQUEST_FAILED);
				}
			}
		}
	};

	/**
	 * Builds the request once, with twelve items whose ids run from "1" to "12", each of element
	 * type F1; every start() call reuses it.
	 */
	public ConfigDownloader(String saveDir, String ext) {
		this.saveDir = saveDir;
		netEngine = TaskManager.getNetEngine();
		state = 0;
		request.ext = ext;
		request.type = ConfigRequest.DEFAULT_TYPE;
		request.items = new ArrayList<>();
		for (int i = 1; i < 13; i++) {
			RequestItem item = new RequestItem();
			item.id = Integer.toString(i);
			item.elementType = "F1";
			request.items.add(item);
		}
	}

	public boolean start(DownloadCallback listener) {
		boolean result;
		// The check and the switch to 1 happen under the lock, so two concurrent callers cannot
		// both send; a call made while one is running returns false and sends nothing.
		synchronized (this) {
			result = true;
			if (1 == state) {
				result = false;
			} else {
				state = 1;
			}
		}
		if (result) {
			// The callback is replaced on each accepted start, so the listener reports to the most
			// recent caller.
			callback = listener;
			ConfigResponse response = new ConfigResponse();
			netEngine.sendRequest(3557, request, response, 0, responseListener);
		}
		return result;
	}

	// Moves the downloaded file to its versioned name
	public boolean copyTempFile() {
		// The temporary file is deleted only after the full copy has been forced to disk; on an
		// IOException it stays, and the target may be partial.
		File tmpFile = new File(this.saveDir + File.separator + "40509.ylan");
		File datFile = new File(this.saveDir + File.separator + "40509.h" + request.ext);
		InputStream in = null;
		FileOutputStream out = null;
		boolean result = true;
		try {
			in = new FileInputStream(tmpFile);
			out = new FileOutputStream(datFile);
			byte[] buffer = new byte[1024];
			while (true) {
				int read = in.read(buffer);
				if (read >= 0) {
					out.write(buffer, 0, read);
				} else {
					out.getChannel().force(true);
					out.flush();
					tmpFile.delete();
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
					return true;
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			result = false;
			if (in != null) {
				try {
					in.close();
				} catch (IOException e3) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e4) {
				}
			}
			return result;
		} catch (Throwable th) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e5) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e6) {
				}
			}
			throw th;
		}
	}
}
