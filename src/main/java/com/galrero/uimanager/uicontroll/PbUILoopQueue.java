/*
 * Unbounded blocking FIFO of page commands: the controller adds to it and the UI loop thread takes
 * from it.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

public class PbUILoopQueue {
	private LinkedBlockingQueue<PbUICommand> commandQueue;

	public PbUILoopQueue() {
		commandQueue = new LinkedBlockingQueue<PbUICommand>();
	}

	public void enqueue(PbUICommand command) {
		try {
			commandQueue.put(command);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public PbUICommand getCommand() {
		PbUICommand tmp = null;
		try {
			// Blocks until a command arrives; if interrupted, returns null.
			tmp = commandQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return tmp;
	}
}
