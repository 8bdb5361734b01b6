/*
 * Collects HTTP request parameters as name/value pairs and hands back the list. Each typed add
 * turns its number or flag into text with the wrapper's toString, then calls the String add. A
 * null value adds nothing, and every add returns this so calls can be chained. build returns the
 * same list the adds fill, so adds made later still show up in it.
 */
package by.soldalio.evrodor.service.net.helpers;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArgumentsBuilder {

    private List<NameValuePair> mArgs;

    public ArgumentsBuilder() {
        mArgs = new LinkedList<NameValuePair>();
    }

    public ArgumentsBuilder add(String name,String value){
        // A null value adds no pair, so optional parameters can be passed without checks; the name
        // is not checked and repeated names give repeated pairs.
        if(value != null){
            mArgs.add(new BasicNameValuePair(name, value));
        }
        return this;
    }

    public ArgumentsBuilder add(String name,Integer value){
        if(value != null){
            add(name, Integer.toString(value));
        }
        return this;
    }

    public ArgumentsBuilder add(String name,Long value){
        return value != null ? add(name, Long.toString(value)) : this;
    }

    public ArgumentsBuilder add(String name,Float value){
        if(value != null){
            add(name, Float.toString(value));
        }
        return this;
    }

    public ArgumentsBuilder add(String name,Double value){
        if(value != null){
            add(name, Double.toString(value));
        }
        return this;
    }

    public ArgumentsBuilder add(String name,Boolean value){
        if(value != null){
            add(name, Boolean.toString(value));
        }
        return this;
    }

    /**
     * Returns the internal list itself, not a fresh one.
     */
    public List<NameValuePair> build(){
        return mArgs;
    }
}
