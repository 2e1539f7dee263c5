/*
 * Keeps two LIFO stacks of steps. New steps go on the undo stack. Undo moves the top step to the
 * redo stack and redo moves it back, calling the step's own method on the way.
 */
package com.galrero.fenrira.customui.render.line.reserve;

import android.view.View;

import java.util.LinkedList;

public class StepStack {
    public LinkedList<Step> undoStack = new LinkedList<>();
    public LinkedList<Step> redoStack = new LinkedList<>();

    public  void  onActionUp(Step step){
        undoStack.push(step);
    }

    //清除栈
    public void onClearBtn(View view){
        undoStack.clear();
        redoStack.clear();
    }

    public void onRedoBtn(View view){
        // On an empty stack, both redo and undo do nothing.
        if(!redoStack.isEmpty()){
            Step step=redoStack.pop();
            step.redo();
            undoStack.push(step);
        }
    }

    public void onUndoBtn(View view){
        if(!undoStack.isEmpty()){
            Step step=undoStack.pop();
            step.undo();
            redoStack.push(step);
        }
    }

}
