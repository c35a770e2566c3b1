/*
 * Looks up the column keys of "key", "p2pSelectInfo" and "fecMovePositions" in the "UserVariables"
 * table once from an opened schema and caches them as longs. copy(boolean) clones an instance
 * through the copy constructor, which lets the superclass copy its own state and then has
 * copy(src, dst) transfer the three keys, so a clone never consults the schema again.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Maps the three field names to their column indices in the current schema; every proxy accessor
 * reads its index from here.
 */
final class UserVariablesColumnInfo extends ColumnInfo {
  /**
   * Holds the column key returned by addColumnDetails despite the Index suffix; the other two
   * fields follow the same rule.
   */
  long keyIndex;
  long p2pSelectInfoIndex;
  long fecMovePositionsIndex;

  UserVariablesColumnInfo(OsSchemaInfo schemaInfo) {
    // The 3 must match the number of addColumnDetails calls below.
    super(3);
    OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserVariables");
    // The Java field name and the column name are the same for every field of this class.
    this.keyIndex = addColumnDetails("key", "key", objectSchemaInfo);
    this.p2pSelectInfoIndex = addColumnDetails("p2pSelectInfo", "p2pSelectInfo", objectSchemaInfo);
    this.fecMovePositionsIndex = addColumnDetails("fecMovePositions", "fecMovePositions", objectSchemaInfo);
  }

  /**
   * Copy constructor used by copy(boolean); the field indices are duplicated by copy(src, dst).
   */
  UserVariablesColumnInfo(ColumnInfo src, boolean mutable) {
    super(src, mutable);
    copy(src, this);
  }

  /**
   * Returns a new instance with the same three keys and the mutability the caller chose.
   */
  @Override
  protected final ColumnInfo copy(boolean mutable) {
    return new UserVariablesColumnInfo(this, mutable);
  }

  @Override
  protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
    // Both casts assume the ColumnInfo came from this class; any other subclass fails with
    // ClassCastException.
    final UserVariablesColumnInfo src = (UserVariablesColumnInfo) rawSrc;
    final UserVariablesColumnInfo dst = (UserVariablesColumnInfo) rawDst;
    dst.keyIndex = src.keyIndex;
    dst.p2pSelectInfoIndex = src.p2pSelectInfoIndex;
    dst.fecMovePositionsIndex = src.fecMovePositionsIndex;
  }
}
