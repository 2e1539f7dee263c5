/*
 * Holds the trigger and entrust settings of the condition-order edit screen as LiveData. The
 * constructor seeds each with a fresh default object, so getTriggerSetting and getEntrustSetting
 * return a value from the start. Observers watch getTriggersLive or getEntrustLive. setNewTriggers
 * and setNewEntrust replace the whole object through LiveData.setValue, which must run on the main
 * thread and notifies active observers.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class PbEditFragmentViewModel extends ViewModel {
    private MutableLiveData<PbTriggerSetting> triggersLive = new MutableLiveData<>();
    private MutableLiveData<PbEntrustSetting> entrustLive = new MutableLiveData<>();

    public PbEditFragmentViewModel() {
        initTriggers();
        initEntrust();
    }

    private void initEntrust() {
        PbEntrustSetting entrust = new PbEntrustSetting();
        entrustLive.setValue(entrust);
    }

    private void initTriggers() {
        PbTriggerSetting triggers = new PbTriggerSetting();
        triggersLive.setValue(triggers);
    }

    public MutableLiveData<PbEntrustSetting> getEntrustLive() {
        return entrustLive;
    }

    public PbEntrustSetting getEntrustSetting() {
        return entrustLive.getValue();
    }

    public PbTriggerSetting getTriggerSetting() {
        return triggersLive.getValue();
    }

    public MutableLiveData<PbTriggerSetting> getTriggersLive() {
        return triggersLive;
    }

    public void setNewEntrust(PbEntrustSetting entrust) {
        entrustLive.setValue(entrust);
    }

    public void setNewTriggers(PbTriggerSetting triggers) {
        triggersLive.setValue(triggers);
    }
}
