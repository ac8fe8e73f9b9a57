// Stand-in for material3's FloatProducer; plain.
package androidx.compose.material3.internal

interface FloatProducer
