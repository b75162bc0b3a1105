package vipevent;

import app.events.EventSubscriber;

/**
 * Posted when a recording finishes for a VIP user; the preview then opens without an ad.
 */
public class VipRecordFinishEvent extends EventSubscriber {
}
