/*
 * Hands out business components wrapped by one shared AccessServerBCProxy. getInstance lazily
 * creates the single manager, and the proxy if it is still null. Each getter builds a new
 * component, passes it through proxy.getProxyInstance, casts the result to the component's
 * interface, stores it in a field and returns it. The constructor is private, so an instance
 * exists only through getInstance, which sets the proxy before returning.
 */
package com.syrotro.train.androidapp.bc.trainbcmanager;

import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.train.androidapp.bc.AudioResouresListBC;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.CourseSubjectBC;
import com.syrotro.train.androidapp.bc.FindingsDataBC;
import com.syrotro.train.androidapp.bc.ForumSubjectBC;
import com.syrotro.train.androidapp.bc.IAudioResouresBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.bc.ICourseSubjectBC;
import com.syrotro.train.androidapp.bc.IFindingsDataBC;
import com.syrotro.train.androidapp.bc.IForumSubjectBC;
import com.syrotro.train.androidapp.bc.IMessageBC;
import com.syrotro.train.androidapp.bc.IOrgBC;
import com.syrotro.train.androidapp.bc.IReservationAndEnrollBC;
import com.syrotro.train.androidapp.bc.ISubjectActivityBC;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.MessageBC;
import com.syrotro.train.androidapp.bc.OrgBC;
import com.syrotro.train.androidapp.bc.ReservationAndEnrollBC;
import com.syrotro.train.androidapp.bc.SubjectActivityBC;
import com.syrotro.train.androidapp.bc.UserBC;

public class TrainBCManager {

	private TrainBCManager(){}
	/**
	 * One proxy serves all callers and every component. It is created in getInstance with the
	 * argument false.
	 */
	static AccessServerBCProxy proxy;
	static TrainBCManager trainBCManager;
	/**
	 * Each of these fields only holds the last wrapper its getter returned. The getters never read
	 * them back, so every call builds a fresh component and wrapper.
	 */
	IAudioResouresBC audioresouresBC;
	IUserBC userBC;
	ISubjectActivityBC subjectActivityBC;
	IForumSubjectBC forumSubjectBC;
	ICourseSubjectBC courseSubjectBC;
	ICourseListBC courseListBC;
	IOrgBC orgBC;
	IMessageBC msgBC;
	IFindingsDataBC findingsBC;
	IReservationAndEnrollBC ReservationAndEnrollBC;
	public static TrainBCManager getInstance(){
		if(trainBCManager==null){
			trainBCManager= new TrainBCManager();
		}
		// This is checked apart from the manager, so a null proxy is created again even when the
		// manager already exists.
		if(proxy==null){
			proxy=new AccessServerBCProxy(false);
		}
		return trainBCManager;
		
	}
	public IUserBC getUserBC() {
		// The cast succeeds only if the object returned by getProxyInstance implements IUserBC;
		// otherwise a ClassCastException is thrown. The same holds for every getter below.
		userBC =(IUserBC) proxy.getProxyInstance(new UserBC());
		return userBC;
	}
	
	public IAudioResouresBC getAudioResouresBC() {
		audioresouresBC = (IAudioResouresBC) proxy
				.getProxyInstance(new AudioResouresListBC());
		return audioresouresBC;
	}

	public ISubjectActivityBC getSubjectActivityBC() {
		subjectActivityBC = (ISubjectActivityBC) proxy
				.getProxyInstance(new SubjectActivityBC());
		return subjectActivityBC;
	}

	public IForumSubjectBC getForumSubjectBC() {
		forumSubjectBC = (IForumSubjectBC) proxy
				.getProxyInstance(new ForumSubjectBC());
		return forumSubjectBC;
	}

	public ICourseSubjectBC getCourseSubjectBC() {
		courseSubjectBC = (ICourseSubjectBC) proxy
				.getProxyInstance(new CourseSubjectBC());
		return courseSubjectBC;
	}
	
	public ICourseListBC getCourseListBC(){
		courseListBC=(ICourseListBC)proxy.getProxyInstance(new CourseListBC()) ;
		return courseListBC;
	}
	
	public IOrgBC getOrgBC() {
		orgBC=(IOrgBC) proxy.getProxyInstance(new OrgBC());
		return orgBC;
	}
	
	public IMessageBC getMsgBC() {
		msgBC=(IMessageBC) proxy.getProxyInstance(new MessageBC());
		return msgBC;
	}
	
	public IFindingsDataBC getFindingsBC(){
		findingsBC=(IFindingsDataBC) proxy.getProxyInstance(new FindingsDataBC());
		return findingsBC;
	}
	
	public IReservationAndEnrollBC getReservationAndEnrollBC(){
		// The field has the same name as the class, but "new ReservationAndEnrollBC()" still
		// builds the class, because the name after new is read as a type.
		ReservationAndEnrollBC=(IReservationAndEnrollBC)proxy.getProxyInstance(new ReservationAndEnrollBC());
		return ReservationAndEnrollBC;
	}
	
	
}
