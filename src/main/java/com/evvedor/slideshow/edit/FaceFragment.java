/*
 * Shows the face choices in a horizontal list that FacePresenter fills through showFaces. In
 * onActivityCreated the list and adapter are built, the presenter is created if it does not exist
 * yet, and loadOnDemand(true) is called. A presenter kept by the fragment instance is reused when
 * the view is created again. The adapter is rebuilt each time, so it must exist before the
 * presenter can deliver faces.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.adapter.FaceAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.Face;

import slideshow.edit.callback.FaceView;

import java.util.List;

import app.slideshow.preview.FacePresenter;

/**
 * Implements FaceView so the presenter can hand loaded faces to the adapter.
 */
public class FaceFragment extends MenuFragment implements FaceView {

    private RecyclerView recyclerView;
    private FaceAdapter adapter;
    private FacePresenter presenter;

    private void initViews() {
        recyclerView = getView().findViewById(R.id.rc_face);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FaceAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showFaces(List<Face> faces) {
        adapter.setFaces(faces);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        if (presenter == null) {
            presenter = new FacePresenter(this);
        }
        // Requests loading on every view setup, including when the presenter was reused.
        presenter.loadOnDemand(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_option, container, false);
    }

    @Override
    public int getMenuId() {
        return R.drawable.ic_edit_face;
    }
}
