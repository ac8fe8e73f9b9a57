// Stand-in for stdlib's abstract collection and map (renamed); hands on.
package j4

abstract class a_2 : AbstractCollection<Any?>()

abstract class h_2 : AbstractMap<Any?, Any?>()
