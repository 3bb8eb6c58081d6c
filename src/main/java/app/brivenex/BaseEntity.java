package app.brivenex;

/**
 * Root of the Room entities: the row key `_id`. An id of 0 is bound through nullif(?, 0) on
 * insert, so the database picks a fresh key.
 */
public abstract class BaseEntity {
    public long id;

    public BaseEntity() {
    }

    /**
     * A null original leaves the id at 0, as the no-argument constructor does.
     */
    public BaseEntity(BaseEntity original) {
        if (original != null) {
            id = original.id;
        }
    }

    @Override
    public String toString() {
        return "id=" + id;
    }
}
