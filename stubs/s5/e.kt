// Stand-in for kotlinx-serialization's polymorphic serializer; plain.
package s5

// a is the base class
class e(val a: Any)
