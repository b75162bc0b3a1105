/*
 * Background service that saves a list of URI strings into a directory. startSaving packs the
 * directory and the list into an intent as extras, and the IntentService worker thread hands that
 * whole intent to MediaSaveWorker.
 */
package com.evvedor.slideshow.photo.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import tasks.MediaSaveWorker;

/**
 * Servicio que gestiona el guardado de una lista de URI en un directorio
 *
 */
public class GoogleCloudService extends IntentService {

    public GoogleCloudService() {
        super(GoogleCloudService.class.getSimpleName());
    }

    public static void startSaving(Context context, String saveDir, ArrayList<String> uriList) {
        Intent intent = new Intent(context, GoogleCloudService.class);
        intent.putExtra("SAVE_DIR", saveDir);
        intent.putExtra("URI_LIST", uriList);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A fresh worker is created for each intent. IntentService runs these calls one at a time
        // off the main thread, and the intent is passed on even if it is null.
        MediaSaveWorker storageService = new MediaSaveWorker();
        storageService.save(intent);
    }
}
