package qlc.qsm;

//This shutdown hook stops the services when the JVM exits.
class QSMRuntime$ShutdownHook extends Thread {
	private final QSMRuntime runtime;
	public QSMRuntime$ShutdownHook(QSMRuntime runtime) {
		this.runtime = runtime;
	}
	public void run() {
		QSMRuntime.safeShutdown(false);
	}
}
