/*
 * Manages Producto records scoped to an Empresa and a Categoria, mapping to and from ProductoDTO
 * through ProductoMapper. Writes follow a fixed sequence: field validation, loading the categoria
 * and empresa entities, a name-uniqueness check per empresa, then save. Create, update and
 * deactivate carry @Auditable markers that name the event type, entity and description for the
 * audit handling. Deactivation is a soft delete, and it is refused while existsInActivePedidos
 * reports the product in active orders.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.ProductoDTO;
import com.lordedor.entity.Categoria;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Producto;
import com.lordedor.mapper.ProductoMapper;
import com.lordedor.repository.CategoriaRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.repository.ProductoRepository;
import com.lordedor.service.ProductoService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ProductoServiceImpl implements ProductoService {

    private final ProductoRepository productoRepo;
    private final CategoriaRepository categoriaRepository;
    private final EmpresaRepository empresaRepository;

    public ProductoServiceImpl(ProductoRepository productoRepo,
                               CategoriaRepository categoriaRepository,
                               EmpresaRepository empresaRepository) {
        this.productoRepo = productoRepo;
        this.categoriaRepository = categoriaRepository;
        this.empresaRepository = empresaRepository;
    }

    @Override
    public List<ProductoDTO> listar() {
        return productoRepo.findAll().stream()
                .map(ProductoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<ProductoDTO> listarPorEmpresa(Integer empresaId) {
        // Unlike listarPorEmpresaYEstado, this loads every product and filters in memory.
        // Integer.equals compares values, so ids outside the small cached range still match
        // correctly.
        return productoRepo.findAll().stream()
                .filter(p -> p.getEmpresa().getId().equals(empresaId))
                .map(ProductoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<ProductoDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado) {
        // Both empresa id and estado are applied in the repository query, not in memory.
        return productoRepo.findByEmpresaIdAndEstado(empresaId, estado).stream()
                .map(ProductoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public ProductoDTO buscarPorId(Integer id) {
        // A missing product raises a plain RuntimeException with the id, separate from the
        // IllegalArgumentException thrown for bad input.
        Producto producto = productoRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Producto no encontrado con ID: " + id));
        return ProductoMapper.toDto(producto);
    }

    @Override
    @Auditable(evento = TipoEvento.CREAR, entidad = "productos", descripcion = "Producto creado")
    public ProductoDTO registrar(ProductoDTO dto) {
        // validar rejects null empresa and categoria ids first, so the findById calls below never
        // receive null.
        validar(dto, true);

        Categoria categoria = categoriaRepository.findById(dto.getCategoriaId())
                .orElseThrow(() -> new IllegalArgumentException("Categoría no válida."));

        Empresa empresa = empresaRepository.findById(dto.getEmpresaId())
                .orElseThrow(() -> new IllegalArgumentException("Empresa no válida."));

        // Uniqueness is scoped to the empresa, so the same nombre may still be used by a product
        // of another empresa.
        if (productoRepo.existsByNombreAndEmpresaId(dto.getNombre(), dto.getEmpresaId())) {
            throw new IllegalArgumentException("Ya existe un producto con ese nombre en la empresa.");
        }

        Producto producto = ProductoMapper.toEntity(dto, categoria, empresa);
        return ProductoMapper.toDto(productoRepo.save(producto));
    }

    @Override
    @Auditable(evento = TipoEvento.ACTUALIZAR, entidad = "productos", descripcion = "Producto actualizado")
    public ProductoDTO actualizar(Integer id, ProductoDTO dto) {
        // The product is loaded before validation, so an unknown id fails first even when the DTO
        // is also invalid.
        Producto existente = productoRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Producto no encontrado con ID: " + id));

        validar(dto, false);

        Categoria categoria = categoriaRepository.findById(dto.getCategoriaId())
                .orElseThrow(() -> new IllegalArgumentException("Categoría no válida."));

        Empresa empresa = empresaRepository.findById(dto.getEmpresaId())
                .orElseThrow(() -> new IllegalArgumentException("Empresa no válida."));

        // The IdNot variant excludes the product being edited, so saving it under its own
        // unchanged name does not trip the duplicate check.
        if (productoRepo.existsByNombreAndEmpresaIdAndIdNot(dto.getNombre(), dto.getEmpresaId(), id)) {
            throw new IllegalArgumentException("Ya existe otro producto con ese nombre en la misma empresa.");
        }

        // Every editable field is overwritten from the DTO, including empresa and estado, so an
        // update can move a product to another empresa or change its state.
        existente.setNombre(dto.getNombre());
        existente.setPrecio(dto.getPrecio());
        existente.setDescripcion(dto.getDescripcion());
        existente.setCategoria(categoria);
        existente.setEmpresa(empresa);
        existente.setEstado(dto.getEstado());

        return ProductoMapper.toDto(productoRepo.save(existente));
    }

    @Override
    @Auditable(evento = TipoEvento.ELIMINAR, entidad = "productos", descripcion = "Producto desactivado")
    public void eliminar(Integer id) {
        Producto producto = productoRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Producto no encontrado con ID: " + id));

        if (!producto.getEstado()) {
            throw new IllegalStateException("El producto ya está desactivado.");
        }

        // Verificar si el producto está en pedidos activos
        boolean estaEnPedidosActivos = productoRepo.existsInActivePedidos(id);
        // This check runs after the already-inactive check, so an inactive product reports that
        // state instead of its order status.
        if (estaEnPedidosActivos) {
            throw new IllegalStateException(
                "No se puede desactivar este producto porque está en pedidos PENDIENTES o EN PREPARACIÓN. " +
                "Espere a que los pedidos sean entregados antes de desactivarlo."
            );
        }

        // Soft delete: the row stays and remains visible to listar and listarPorEmpresa.
        producto.setEstado(false);
        productoRepo.save(producto);
    }

    private void validar(ProductoDTO dto, boolean esNuevo) {
        if (dto.getNombre() == null || dto.getNombre().trim().isEmpty()) {
            throw new IllegalArgumentException("El nombre del producto es obligatorio.");
        }
        // compareTo ignores scale, so 0 and 0.00 are both rejected and 0.01 passes;
        // BigDecimal.equals would treat 0 and 0.00 as different values.
        if (dto.getPrecio() == null || dto.getPrecio().compareTo(BigDecimal.ZERO) <= 0) {
            throw new IllegalArgumentException("El precio debe ser mayor que cero.");
        }
        if (dto.getEmpresaId() == null) {
            throw new IllegalArgumentException("El ID de la empresa es obligatorio.");
        }
        if (dto.getCategoriaId() == null) {
            throw new IllegalArgumentException("La categoría es obligatoria.");
        }
    }
}
