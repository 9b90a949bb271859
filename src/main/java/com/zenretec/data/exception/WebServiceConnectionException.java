/*
 * Checked exception that adds nothing to Exception: its four constructors pass nothing, a message,
 * a message and cause, or a cause straight to the superclass.
 */
package com.zenretec.data.exception;

public class WebServiceConnectionException extends Exception{

    public WebServiceConnectionException(){
        super();
    }

    public WebServiceConnectionException(String detailMessage){
        super(detailMessage);
    }


    public WebServiceConnectionException(String detailMessage,Throwable throwable){
        super(detailMessage,throwable);
    }

    public WebServiceConnectionException(Throwable throwable){
        super(throwable);
    }
}
