/*
 * Lets a view be given a model object and return it.
 */
package by.soldalio.evrodor.view;

public interface AdjustableModelView<T> {

    void setModel(T model);

    T getModel();

}
