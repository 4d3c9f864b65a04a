/*
 * Runs external commands through Runtime.exec and checks whether an su binary is present. isRoot
 * first asks execCMD to run "which su" and, failing that, probes a fixed list of directories. The
 * execCMD overloads all funnel into the four-argument form, which feeds optional lines to the
 * process's stdin, drains stdout (into a buffer or a caller's writer) while stderr is drained
 * alongside, waits for exit, and packs everything into a ProcessResult. simpleRun and rootRun
 * drain both outputs too and only report whether the exit code was zero. Every public method
 * is static synchronized, so only one of these commands runs at a time.
 */
package my.base.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.model.ProcessResult;

public class SystemUtils {

	/**
	 * Returns true when the "which su" output contains one of three path fragments, or when a file
	 * named su exists in one of five directories; an exception in the first check is logged and
	 * the directory probe still runs.
	 */
	public static boolean isRoot() {

		boolean cmdSuccess = false;
		try {
			ProcessResult processResult = execCMD("which su", null);
			String cmdResult = "";
			// execCMD returns null when the process cannot start, so cmdResult stays "" and no
			// fragment matches.
			if (processResult != null)
				cmdResult = processResult.getStdResult();

			if (cmdResult != null
					&& (cmdResult.contains("/bin/su")
							|| cmdResult.contains("/xbin/su") || cmdResult
								.contains("/sbin/su"))) {
				cmdSuccess = true;
			}
		} catch (Exception e) {
			LogUtils.d("BaseLib", e.toString());
		}

		if (!cmdSuccess) {

			String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/",
					"/system/sbin/", "/sbin/", "/vendor/bin/" };

			File file = null;
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				LogUtils.d("BaseLib", kSuSearchPaths[i] + "su");
				file = new File(kSuSearchPaths[i] + "su");
				// Stops at the first hit, e.g. "/system/xbin/" + "su" existing returns true
				// without checking the remaining directories.
				if (file != null && file.exists()) {
					return true;
				}
			}

		}

		return cmdSuccess;
	}

	/**
	 * 运行命令手段，在当前shell模拟输入命令，不开启新的shell
	 * 
	 */
	public static synchronized ProcessResult execCMD(String cmd,
			List<String> subsequentCmds) {

		// Passing true makes the result non-null whenever the process starts.
		return execCMD(cmd, subsequentCmds, true);
	}

	/**
	 * 运行命令手段，在当前shell模拟输入命令，不开启新的shell
	 * 
	 */
	public static synchronized ProcessResult execCMD(String cmd,
			List<String> subsequentCmds, boolean needReturnResult) {

		return execCMD(cmd, subsequentCmds, needReturnResult, null);
	}

	/**
	 * 运行命令手段，在当前shell模拟输入命令，不开启新的shell
	 * 
	 * @parma redirectOut 标准输出重定向到自定义BufferedWriter，若出错则alert
	 * 
	 */
	public static synchronized ProcessResult execCMD(String cmd,
			List<String> subsequentCmds, boolean needReturnResult,
			BufferedWriter redirectOut) {

		LogUtils.d("BaseLib", cmd);

		Process process = null;

		BufferedReader stdoutReader = null;

		StringBuffer stdOutput = null;
		StringBuffer errorOutput = null;
		DataOutputStream os = null;

		try {
			// The single-string exec splits cmd on whitespace and runs it directly, with no shell
			// unless cmd itself names one.
			process = Runtime.getRuntime().exec(cmd);
			if (process == null) {
				return null;
			}
		} catch (Exception e) {
			LogUtils.e("BaseLib", e);
			return null;
		}

		// Blank entries are skipped, and "exit" is appended so that a shell started by cmd
		// terminates; closing the stream then signals end of input.
		if (subsequentCmds != null && subsequentCmds.size() > 0) {
			try {
				os = new DataOutputStream(process.getOutputStream());
				for (String subSequentCmd : subsequentCmds) {
					if (StringUtils.isNotBlank(subSequentCmd)) {
						os.writeBytes(subSequentCmd + "\n");
					}
				}
				os.writeBytes("exit\n");
				os.flush();
			} catch (Exception e) {
				LogUtils.e("BaseLib", e);
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
				}
			}
		}

		// Stderr is drained on its own thread while stdout is read, so a process that fills the
		// stderr pipe before closing stdout cannot stall.
		errorOutput = new StringBuffer();
		Thread stderrDrain = drain(process.getErrorStream(), errorOutput);

		// Output is copied in chunks of up to 4096 chars; a writer failure becomes an
		// IllegalArgumentException that the outer catch logs, ending the copy. In this branch
		// stdOutput stays null, so stdResult is "".
		if (redirectOut != null) {
			try {
				stdoutReader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				char[] buffer = new char[4096];
				int read;
				while ((read = stdoutReader.read(buffer)) > 0) {
					try {
						redirectOut.write(buffer, 0, read);
					} catch (IndexOutOfBoundsException e) {
						throw new IllegalArgumentException(
								"redirectOut has problem");
					} catch (IOException e) {
						throw new IllegalArgumentException(
								"redirectOut has problem");
					}
				}

			} catch (Exception e) {
				LogUtils.e("BaseLib", e);
			} finally {
				try {
					if (stdoutReader != null) {
						stdoutReader.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			try {
				stdoutReader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				char[] buffer = new char[4096];
				stdOutput = new StringBuffer();
				int read;
				// The loop ends when read returns -1 at end of stream, which happens once the
				// process closes its stdout.
				while ((read = stdoutReader.read(buffer)) > 0) {
					stdOutput.append(buffer, 0, read);
				}

			} catch (Exception e) {
				LogUtils.e("BaseLib", e);
			} finally {
				try {
					if (stdoutReader != null) {
						stdoutReader.close();
					}
				} catch (Exception e) {
				}
			}
		}

		try {
			stderrDrain.join();
		} catch (InterruptedException e) {
			LogUtils.e("BaseLib", e);
		}
		String stdResult = stdOutput == null ? "" : stdOutput.toString();
		String errorResult = errorOutput == null ? "" : errorOutput
				.toString();

		// Stays -1 if the wait is interrupted, so callers cannot tell that case apart from a real
		// exit code of -1.
		int exitVal = -1;
		try {
			exitVal = process.waitFor();
		} catch (InterruptedException e) {
			LogUtils.e("BaseLib", e);
		}

		try {
			if (process != null) {
				process.destroy();
			}
		} catch (Exception e) {
		}

		LogUtils.d("BaseLib", "exitVal=" + exitVal);
		LogUtils.d("BaseLib", "stdResult ==========>\n"
				+ stdResult);
		LogUtils.d("BaseLib", "errorResult ==========>\n"
				+ errorResult);

		ProcessResult processResult = null;

		// With needReturnResult false the method returns null even on success, just as it does
		// when the process fails to start.
		if (needReturnResult) {
			processResult = new ProcessResult();
			processResult.setExitVal(exitVal);
			processResult.setStdResult(stdResult);
			processResult.setErrResult(errorResult);
		}

		return processResult;
	}

	/**
	 * 运行命名手段，开启新的shell进行后台操作
	 */
	public static synchronized boolean simpleRun(String cmd) {
		LogUtils.d("BaseLib", cmd);
		Process process = null;
		DataOutputStream os = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			// Writes "exit" to stdin so that a shell started by cmd ends. The method returns true
			// only when the exit code is 0; any Throwable is logged and yields false.
			process = runtime.exec(cmd);
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			// The output is drained and dropped, so a talkative command cannot block on a full pipe.
			drain(process.getInputStream(), null);
			drain(process.getErrorStream(), null);

			int exitVal = process.waitFor();
			LogUtils.d("BaseLib", "ExitValue: " + exitVal);
			if (exitVal == 0)
				return true;
			return false;
		} catch (Throwable ex) {
			LogUtils.e("BaseLib", ex.getMessage(), ex);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
			}

		}
		return false;
	}

	/**
	 * 运行命名手段，开启新的shell进行后台操作
	 */
	public static synchronized boolean rootRun(String cmd) {
		LogUtils.d("BaseLib", cmd);

		Process process = null;
		DataOutputStream os = null;
		try {
			// Starts su and sends cmd followed by "exit" as stdin lines. The result is su's own
			// exit code; the command's output is drained and dropped, so it cannot block on a full
			// pipe.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			drain(process.getInputStream(), null);
			drain(process.getErrorStream(), null);

			int exitVal = process.waitFor();
			LogUtils.d("BaseLib", "ExitValue: " + exitVal);
			if (exitVal == 0)
				return true;
			return false;
		} catch (Throwable ex) {
			LogUtils.e("BaseLib", ex.getMessage(), ex);
		} finally {

			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
			}

		}
		return false;
	}

	/**
	 * Reads the stream to its end on a new thread, appending to out when it is given.
	 */
	private static Thread drain(final InputStream in, final StringBuffer out) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				char[] buffer = new char[4096];
				int read;
				try {
					while ((read = reader.read(buffer)) > 0) {
						if (out != null) {
							out.append(buffer, 0, read);
						}
					}
				} catch (Exception e) {
					LogUtils.e("BaseLib", e);
				} finally {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}
		};
		thread.start();
		return thread;
	}

}
