/*
 * Subclasses implement onResponse to receive a BaseEntity and may override onFailure, whose
 * default returns false.
 */
package com.pelrolio.smart_bed.net.http;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.bean.BaseEntity;

import java.io.IOException;

import okhttp3.Call;

public abstract class IHttpCallback {

    public boolean onFailure(@NonNull Call call, @NonNull IOException e){
        return false;
    }

    public abstract void onResponse(BaseEntity baseEntity);

}
