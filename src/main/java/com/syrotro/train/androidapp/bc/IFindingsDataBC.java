/*
 * Fetches the findings data as one FindingsVO, given a Handler and handlerWhat.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.FindingsVO;

public interface IFindingsDataBC {
	FindingsVO getFindingsData(Handler handler, int handlerWhat);
}
