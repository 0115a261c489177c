/*
 * A checked exception that can carry a detail message and has no fields of its own.
 */
package com.bralevo.activity.view.widgets;

/**
 * @ClassName: ContactItemException
 */
public class ContactItemException extends Exception {

    public ContactItemException(){
        super();
    }

    public ContactItemException(String detailsMessage){
        super(detailsMessage);
    }
}
