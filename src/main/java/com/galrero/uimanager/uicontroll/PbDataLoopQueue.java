/*
 * Hands PbDataCommand objects in first-in, first-out order between threads over an unbounded
 * queue; getCommand waits until a command is available.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

public class PbDataLoopQueue {
	private LinkedBlockingQueue<PbDataCommand> mCommandQueue = new  LinkedBlockingQueue<PbDataCommand>();

	public void enqueue(PbDataCommand command){
		try {
			// With no capacity limit, put never waits for space; if the thread is interrupted, the
			// command is dropped after the stack trace is printed.
			mCommandQueue.put(command);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 阻塞等待并取出下一条指令，被中断时返回null
	 * @return 队首指令
	 */
	public PbDataCommand getCommand(){
		PbDataCommand command = null;
		try {
			 command = mCommandQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return command;
	}
	
	public int getQueueSize(){
	   return mCommandQueue.size();	
	}
	
}
