/*
 * Groups a named list of books; the constructor never sets id, so it stays 0.
 */
package lorlador.mobile.dani.entities;

import java.util.List;

public class Collection {

    public int id;
    public String name;
    public List<Book> bookList;

    public Collection(String title, List<Book> books) {
        this.name = title;
        bookList = books;
    }
}
