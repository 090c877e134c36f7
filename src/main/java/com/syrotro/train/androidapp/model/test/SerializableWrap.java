/*
 * Wraps any object as Serializable, but writing still fails unless the wrapped object is itself
 * serializable.
 */
package com.syrotro.train.androidapp.model.test;

import java.io.Serializable;

public class SerializableWrap implements Serializable
{
	private static final long serialVersionUID = 572772938110364926L;

	private Object obj;
	
	public SerializableWrap(Object obj)
	{
		this.obj=obj;
	}

	public Object getObj()
	{
		return this.obj;
	}
	

}
